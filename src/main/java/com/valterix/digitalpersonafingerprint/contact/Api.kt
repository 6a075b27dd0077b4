/*
 * Holds the contact form endpoint URL that SubmitAsync posts to.
 */
package com.valterix.digitalpersonafingerprint.contact

public  class Api{
    companion object {
        var contact = "https://contact-api.example/submit.php"


    }
}
