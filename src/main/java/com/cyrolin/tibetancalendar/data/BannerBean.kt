package com.cyrolin.tibetancalendar.data

/**
 * Reply of hotNews: the banner's items and the most read item of a category.
 */
class BannerBean : BaseBean() {
    var data: BannerData = BannerData()

    class BannerData {
        var hotNewsList: List<NewsBean.NewsData> = listOf()
        var readMostNews: NewsBean.NewsData = NewsBean.NewsData()
    }
}
