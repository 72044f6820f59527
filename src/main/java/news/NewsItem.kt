package news

/** The news item that a [com.ixtenix.promo.news.ui.NewsVideoView] plays (its field type; nothing reads it yet). */
class NewsItem
