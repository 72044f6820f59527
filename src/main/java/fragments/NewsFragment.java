package fragments;

/**
 * Marks a news manager shown as a news page the player opened (manual news); see
 * {@link overlay.FragmentBase}.
 */
public interface NewsFragment {
}
