package appservice;

/**
 * Handed to AppPromoService.onAppPromoShown; the news code asks for no answer.
 */
public interface AppPromoListener {
}
