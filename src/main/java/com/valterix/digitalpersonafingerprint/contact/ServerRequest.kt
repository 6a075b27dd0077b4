package com.valterix.digitalpersonafingerprint.contact

import java.net.URLEncoder
import java.util.HashMap

public class ServerRequest {
    companion object {
        /**
         * The POST body: each field URL-encoded as name=value, joined by &.
         */
        fun createRequest(data: HashMap<String, String>): String {
            return data.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
        }
    }
}
