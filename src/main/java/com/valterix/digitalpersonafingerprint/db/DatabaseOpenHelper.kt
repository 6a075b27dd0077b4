package com.valterix.digitalpersonafingerprint.db

import android.content.Context

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper

/**
 * SQLiteAssetHelper supplies finger.db from a bundled asset, so the tables these queries rely on
 * come from that file.
 */
class DatabaseOpenHelper(context: Context?) : SQLiteAssetHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {
    companion object {

        // declare database name to be used
        const val DATABASE_NAME = "finger.db"

        // declare database version of the current database
        const val DATABASE_VERSION = 1
    }
}
