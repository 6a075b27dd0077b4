/*
 * Keeps one process-wide SharedPreferences file, named by PAYED, and reads or writes booleans in
 * it. init must run before readbool or writebool, because both dereference the stored instance
 * with !!. init opens the file only on its first call.
 */
package com.valterix.digitalpersonafingerprint.peref

import android.content.Context
import android.content.SharedPreferences

class SubscribePerf {

    companion object{
        const val PAYED="payed"
        private var PAYEDPAEREF:SharedPreferences?=null
        public fun init(context: Context){
            if (PAYEDPAEREF==null){
                PAYEDPAEREF = context.getSharedPreferences(PAYED, Context.MODE_PRIVATE)
            }
        }
        fun readbool(key: String?,value:Boolean):Boolean?{
            return PAYEDPAEREF!!.getBoolean(key,value)
        }
        fun writebool(key: String?,value: Boolean){
            // commit writes to disk synchronously on the calling thread, unlike apply.
            PAYEDPAEREF!!.edit().putBoolean(key,value).commit()
        }
    }
}
