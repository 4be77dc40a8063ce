/*
 * Mutable settings filled in by the LinearLayoutPMake block. Sizes default to wrap-content,
 * margins are in dp and default to zero, the weight is zero and the orientation is vertical.
 */
package com.zalralio.commonlibrary.utils

import android.widget.LinearLayout

class LayoutParamMaker{
    var width : Int = wrapContent
    var height : Int = wrapContent


    var margin : Int = 0
    var marginLeft : Int = 0
    var marginRight : Int = 0
    var marginTop : Int = 0
    var marginBottom : Int = 0
    var marginEnd : Int = 0
    var marginStart : Int = 0


    var weight : Float = 0f
    var orientation : Int = LinearLayout.VERTICAL

}
