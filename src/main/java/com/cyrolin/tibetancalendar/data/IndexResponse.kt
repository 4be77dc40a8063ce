package com.cyrolin.tibetancalendar.data

/**
 * Reply of TApp.API_INDEX: resultCode "200" on success, the banners under rows.
 */
class IndexResponse {
    var resultCode: String = ""
    var rows: IndexRows = IndexRows()

    class IndexRows {
        var banners: List<IndexBanners> = listOf()
    }

    class IndexBanners {
        var pic1: String = ""
        var title: String = ""
    }
}
