package com.valterix.digitalpersonafingerprint.contact

/**
 * What SubmitAsync reports while and after it posts the contact form.
 */
interface onSubmitForm {
    fun Sucess(data: String?): String
    fun Issue(data: String?): String
    fun Loading(): String
}
