/*
 * Request body holding the comment text under the JSON key comment; the field is mutable.
 */
package com.valrator.model.net.requests

import com.google.gson.annotations.SerializedName

data class RequestComment(

    @SerializedName("comment")
    var comment: String

)
