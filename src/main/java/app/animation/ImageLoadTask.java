/*
 * Decodes a promo image's bytes into slot 0 of the holder's shared bitmapHolder array, then
 * finishes on the UI thread through holder.activity. For a non-placeholder image in an enabled
 * holder, it scales the bitmap to the view's height and records how far the image may shift
 * sideways; in any other case it applies the bitmap unchanged. For non-placeholder images it then
 * queues any overlay image, styles the close button and starts its pulse when the holder is
 * disabled, posts a width update when the holder is scaled, and registers the sensor. A decode
 * that fails or yields null sends the view to holder.showPromo instead.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.graphics.BitmapFactory;
import app.news.ButtonType;
import app.news.PromoItem;
import app.provider2.LoggerHolder;

import com.ixtenix.talkinggingerplayground.R;

import promo.image.PromoImageHandler;

/**
 * The constructor only stores its four arguments and run does all the work, so run can start on
 * any thread: only the decode happens there, and every view change is posted to the UI thread.
 */
public class ImageLoadTask implements Runnable {

    public final PanoramicPromoView holder;
    public final PromoImageHandler item;
    /**
     * When true, the bitmap is applied unscaled, and the overlay, button styling, width update and
     * sensor steps are all skipped.
     */
    public final boolean placeholder;
    public final ImageView imageView;

    public ImageLoadTask(final PanoramicPromoView holder, final PromoImageHandler item,
                         final boolean isPlaceholder, ImageView imageView) {
        this.holder = holder;
        this.item = item;
        this.placeholder = isPlaceholder;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            // The result goes into the holder's array slot rather than a local, because the
            // UI-thread callback reads it from there; BitmapFactory returns null for bytes it
            // cannot decode.
            holder.bitmapHolder[0] = BitmapFactory.decodeByteArray(item.data, 0, item.data.length);
            if (holder.bitmapHolder[0] != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Upload the bitmap ahead of its first draw
                holder.bitmapHolder[0].prepareToDraw();
            }
        } catch (Throwable t) {
            LoggerHolder.getLoggerInstance().getClass();
            // Any throwable, including an out-of-memory error or null data, leaves the slot null,
            // so the UI step falls through to showPromo.
            holder.bitmapHolder[0] = null;
        }
        // With no activity nothing is posted: the decoded bitmap stays in the slot and the view is
        // not touched.
        if (holder.activity != null) {
            holder.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (holder.bitmapHolder[0] != null) {
                        // Only a real image in an enabled holder gets the widened treatment;
                        // placeholders and disabled holders take the else branch.
                        if (!placeholder && holder.enabled) {
                            ImageView view = imageView;
                            Bitmap bitmapObject = holder.bitmapHolder[0];
                            view.setTag("panoramic");
                            // Lets the widened image draw past the container's bounds instead of
                            // being cut off at its edges.
                            holder.container.setClipChildren(false);
                            int viewHeight = view.getHeight();
                            int viewWidth = view.getWidth();
                            // Width that keeps the bitmap's aspect ratio at the view's height: a
                            // 2000x500 bitmap in a view 300 high gives 300 * 4 = 1200.
                            int newWidth = (int) (viewHeight * ((float) bitmapObject.getWidth() / bitmapObject.getHeight()));
                            // Half the overflow on each side: a 1200-wide image in a 400-wide view
                            // may shift up to 400 pixels either way, and abs keeps the value
                            // positive when the image is narrower than the view.
                            holder.maxOffset = Math.abs(newWidth - viewWidth) / 2f;
                            try {
                                // If the view has not been laid out yet, its height is 0 and so is
                                // newWidth; createScaledBitmap throws for zero sizes, the catch
                                // swallows it, and no bitmap is applied even though maxOffset has
                                // already been set.
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmapObject, newWidth, viewHeight, true);
                                holder.applyBitmap(view, scaled);
                            } catch (Throwable t) {
                                LoggerHolder.getLoggerInstance().getClass();
                            }
                        } else {
                            holder.applyBitmap(imageView, holder.bitmapHolder[0]);
                        }
                        // Everything in this block needs a non-placeholder image, and the button
                        // styling inside it also needs the holder to be disabled.
                        if (!placeholder) {
                            PromoImageHandler item = holder.promoConfig.overlayHandler;
                            if (item != null) {
                                holder.waitAndShowImage(holder.secondaryImage, item, true);
                            }
                            if (!holder.enabled) {
                                // Button types without a case of their own keep the rose style
                                int buttonStyle = R.style.RoseButton;
                                int textColor = R.color.button_text_style_rose_magenta;
                                // Picks a style and text colour from the button type's ordinal;
                                // creativeData must be a PromoItem here or the cast throws.
                                switch (((PromoItem) holder.promoConfig.creativeData).buttonType.ordinal()) {
                                    case 0:
                                        buttonStyle = R.style.YellowButton;
                                        textColor = R.color.button_text_style_yellow;
                                        break;
                                    case 1:
                                        buttonStyle = R.style.LimeButton;
                                        textColor = R.color.button_text_style_lime;
                                        break;
                                    case 2:
                                        buttonStyle = R.style.GrassButton;
                                        textColor = R.color.button_text_style_grass;
                                        break;
                                    case 3:
                                        buttonStyle = R.style.OrangeButton;
                                        textColor = R.color.button_text_style_orange;
                                        break;
                                    case 4:
                                        buttonStyle = R.style.GoldButton;
                                        textColor = R.color.button_text_style_gold;
                                        break;
                                    // This case changes only the style, so its text keeps the
                                    // rose-magenta colour set before the switch.
                                    case 6:
                                        buttonStyle = R.style.MagentaButton;
                                        break;
                                    case 7:
                                        buttonStyle = R.style.RedButton;
                                        textColor = R.color.white;
                                        break;
                                    case 8:
                                        buttonStyle = R.style.BurgundyButton;
                                        textColor = R.color.white;
                                        break;
                                    case 9:
                                        buttonStyle = R.style.PurpleButton;
                                        textColor = R.color.white;
                                        break;
                                    case 10:
                                        buttonStyle = R.style.LightPurpleButton;
                                        textColor = R.color.white;
                                        break;
                                    case 11:
                                        buttonStyle = R.style.GrayButton;
                                        textColor = R.color.button_text_style_gray;
                                        break;
                                    case 12:
                                        buttonStyle = R.style.BlackButton;
                                        textColor = R.color.button_text_style_black;
                                        break;
                                    case 13:
                                        buttonStyle = R.style.CobaltButton;
                                        textColor = R.color.button_text_style_cobalt;
                                        break;
                                    case 14:
                                        buttonStyle = R.style.CyanButton;
                                        textColor = R.color.button_text_style_cyan;
                                        break;
                                    case 15:
                                        buttonStyle = R.style.AzureButton;
                                        textColor = R.color.white;

                                        break;
                                    case 16:
                                        buttonStyle = R.style.LavenderButton;
                                        textColor = R.color.button_text_style_lavender;
                                        break;
                                    case 17:
                                        // -1 stands for no button: the check below then clears the
                                        // background instead of drawing one.
                                        buttonStyle = -1;
                                        textColor = R.color.button_text_style_nobutton;
                                        break;
                                    default:
                                        break;
                                }
                                String buttonText = ((PromoItem) holder.promoConfig.creativeData).buttonText;
                                // The wrapper is built for every style, including -1, but its
                                // theme is only read when a background is drawn, and that requires
                                // a style other than -1.
                                androidx.appcompat.view.ContextThemeWrapper ctw = new androidx.appcompat.view.ContextThemeWrapper(holder.activity, buttonStyle);

                                // A background and text are applied only when there is a real
                                // style and non-empty text; null or empty text clears the
                                // background even for a styled type.
                                if (buttonStyle != -1 && buttonText != null && !buttonText.isEmpty()) {
                                    holder.closeButton.setText(buttonText);
                                    if (holder.activity != null) {
                                        holder.closeButton.setTextColor(androidx.core.content.ContextCompat.getColor(holder.activity, textColor));
                                        // Resolving button_default through the wrapper's theme
                                        // lets that single drawable take its attributes from the
                                        // chosen style.
                                        android.graphics.drawable.Drawable background = androidx.core.content.res.ResourcesCompat.getDrawable(holder.activity.getResources(), R.drawable.button_default,
                                                ctw.getTheme());
                                        holder.closeButton.setBackground(background);
                                    }
                                } else {
                                    // If no button is specified, we remove the background
                                    holder.closeButton.setBackground(null);
                                }

                                // This step can only make the button visible; for NO_BUTTON the
                                // button keeps whatever visibility it already had.
                                if (((PromoItem) holder.promoConfig.creativeData).buttonType != ButtonType.NO_BUTTON) {
                                    holder.closeButton.setVisibility(View.VISIBLE);
                                }

                                // A ready overlay overrides the step above and hides the button
                                // while it keeps its layout space; PlayerEventListener shows the
                                // button again when a video ends and an overlay handler is set.
                                if (holder.promoConfig.overlayHandler != null && holder.promoConfig.overlayHandler.isReady()) {
                                    holder.closeButton.setVisibility(View.INVISIBLE);
                                }
                                // The bottom margin is scaled by the same factor and truncated to
                                // an int: a 40-pixel margin with a factor of 1.5 becomes 60. The
                                // layout params must be ConstraintLayout ones or the cast throws.
                                if (holder.scaleFactor != 1f) {
                                    holder.closeButton.setScaleX(holder.scaleFactor);
                                    holder.closeButton.setScaleY(holder.scaleFactor);

                                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.closeButton.getLayoutParams();
                                    int adjusted = (int) (layoutParams.bottomMargin * holder.scaleFactor);
                                    layoutParams.bottomMargin = adjusted;
                                    holder.closeButton.setLayoutParams(layoutParams);
                                }

                                final View button = holder.closeButton;
                                // The pulse starts from the scale just applied, so with a
                                // scaleFactor of 1.5 the button swings between 1.5 and 1.725.
                                float initialX = button.getScaleX();
                                float initialY = button.getScaleY();

                                final float zoomRatio = 1.15f;
                                int duration = 1500;

                                final AnimatorSet animatorSet = new AnimatorSet();

                                // Each axis goes from its start scale to 15% larger and back over
                                // 1.5 s, and repeats forever (-1 is ObjectAnimator.INFINITE); both
                                // axes play together so the button grows evenly.
                                ObjectAnimator bounceX1 =
                                        ObjectAnimator.ofFloat(button,
                                                "scaleX",
                                                new float[]{initialX, initialX * zoomRatio, initialX});
                                bounceX1.setRepeatCount(-1);
                                bounceX1.setDuration(duration);
                                ObjectAnimator bounceY1 =
                                        ObjectAnimator.ofFloat(button,
                                                "scaleY",
                                                new float[]{initialY, initialY * zoomRatio, initialY});
                                bounceY1.setRepeatCount(-1);
                                bounceY1.setDuration(duration);
                                animatorSet.playTogether(bounceX1, bounceY1);

                                animatorSet.setStartDelay(400);

                                // The set is handed to an attach-state listener for later attach
                                // and detach events; a button that is already attached will send
                                // no attach event, so the set is started directly below.
                                button.addOnAttachStateChangeListener(new AnimatorAttachListener(animatorSet));

                                if (button.isAttachedToWindow()) {
                                    animatorSet.start();
                                }
                            }
                        }
                        // The update is posted rather than run inline, so it reads mainImage's
                        // width only after this UI-thread callback has returned.
                        if (!placeholder && holder.scaled) {
                            new Handler(Looper.getMainLooper()).post(new WidthUpdateTask(holder, holder));
                        }
                        if (!placeholder) {
                            // Runs for every non-placeholder image that decoded, whether or not
                            // the holder is enabled.
                            holder.registerSensor();
                        }
                    } else {
                        // A null bitmap goes to showPromo with the same view and placeholder flag.
                        holder.showPromo(imageView, placeholder);
                    }
                }
            });
        }
    }
}
