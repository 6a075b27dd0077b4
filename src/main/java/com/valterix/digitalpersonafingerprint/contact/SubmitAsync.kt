/*
 * Posts a form's key/value map to the contact endpoint on a background task and reports the
 * outcome through onSubmitForm callbacks. onPreExecute calls Loading first. doInBackground then
 * sends the body built by ServerRequest.createRequest, reads the reply into result and passes it
 * to serverResponse. serverResponse parses the reply as JSON and calls Sucess or Issue. Network
 * failures also end in Issue, and onPostExecute does nothing with the null result.
 */
package com.valterix.digitalpersonafingerprint.contact

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class SubmitAsync(
        var context: Context,
        data: HashMap<String, String>,
        var onUserPosts: onSubmitForm
) :
        AsyncTask<ArrayList<String>, String, ArrayList<String>>() {
    /**
     * Starts out null and collects the response lines by string concatenation.
     */
    var result: String? = null
    var data: HashMap<String, String> = HashMap();

    override fun onPreExecute() {
        super.onPreExecute()
        Log.e("khan","khan");
        onUserPosts.Loading()
    }

    /**
     * The params are ignored, because the body comes only from data, and the method returns null.
     */
    override fun doInBackground(vararg params: ArrayList<String>?): ArrayList<String>? {
        try {
            val url = URL(Api.contact)
            val httpURLConnection = url.openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "POST"
            // The body is written below, and URLConnection takes one only with doOutput set.
            httpURLConnection.doOutput = true
            val outputStream = httpURLConnection.outputStream
            val bufferedWriter = BufferedWriter(OutputStreamWriter(outputStream))
            bufferedWriter.write(ServerRequest.createRequest(data))
            bufferedWriter.flush()
            bufferedWriter.close()
            // Only HTTP 200 is read. Other codes set result and report an Issue.
            if (httpURLConnection.responseCode == HttpURLConnection.HTTP_OK) {
                val bufferedReader = BufferedReader(InputStreamReader(httpURLConnection.inputStream))
                var line: String? = bufferedReader.readLine()
                while (line != null) {

                    // The lines are joined with no separator, so any line breaks in the reply are
                    // dropped.
                    result += line
                    line = bufferedReader.readLine()
                }
                bufferedReader.close()
                // result starts out null, so the joined text begins with "null"
                val response = result!!.replaceFirst("null".toRegex(), "")
                // For the reply {"success":200}, result becomes null{"success":200}, and the text
                // passed here is {"success":200}.
                serverResponse(response)
            } else {
                result = "no data found"
                Log.e("truck info", "no data found")
                // This branch handles any status other than 200, such as 404, and the body is
                // never read.
                onUserPosts.Issue(result)
            }
            httpURLConnection.disconnect()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("truck Info", e.toString())
            // Failures while connecting, writing or reading all end here, and Issue receives the
            // exception text.
            onUserPosts.Issue(e.toString())
        }
        return null
    }

    override fun onPostExecute(aVoid: ArrayList<String>?) {
        super.onPostExecute(aVoid)

    }


     /**
      * Runs after the property initialisers, so the constructor's data replaces the empty map
      * assigned above.
      */
     init {
        this.data = data
    }


    /**
     * The reply {"success":201} gives Issue("Try Again"), and a missing success key or non-JSON
     * text throws JSONException, which gives the same Issue.
     */
    fun serverResponse(result: String) {
        try {
            val jsonObject=JSONObject(result);
            Log.e("khan",result.toString())
            // Success needs the JSON field "success" to equal 200. Parse errors report an Issue.
            if(jsonObject.getInt("success") == 200){
                onUserPosts.Sucess("Form Submitted Successfully")
            } else{
                onUserPosts.Issue("Try Again");

            }

        }catch (e:JSONException)
        {
            e.printStackTrace();
            Log.e("khan","mouse"+e)
            onUserPosts.Issue("Try Again")
        }


    }


}
