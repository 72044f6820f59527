package app.obrazo;

import app.news.PromoData2;

/**
 * Data type that ZenmeViaSourceSwitch creates when its kind is 0.
 */
public class ZenmeViaConfig extends PromoData2 {
}
