/*
 * Contact form screen that checks three fields in order and sends them through SubmitAsync. It
 * receives the results through its own onSubmitForm methods. Loading shows the overlay. Sucess
 * shows a toast, waits two seconds on a background thread, then hides the overlay and closes the
 * screen. Issue hides the overlay and shows a toast. Every callback posts its view work with
 * runOnUiThread, so SubmitAsync may invoke them from any thread.
 */
package com.valterix.digitalpersonafingerprint.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.valterix.digitalpersonafingerprint.R

import com.valterix.digitalpersonafingerprint.contact.SubmitAsync
import com.valterix.digitalpersonafingerprint.contact.onSubmitForm
import java.util.HashMap

class Contact : AppCompatActivity(), onSubmitForm {
    var back: ImageView? = null
    var email: EditText? = null
    var numbers: EditText? = null
    var details: EditText? = null
    var submit: AppCompatButton? = null
    var loading: RelativeLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact)
        window.navigationBarColor = resources.getColor(R.color.purple_200)
        val window = this.window
        // The status bar colour below only takes effect with system bar backgrounds drawn and
        // translucent status cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.purple_200)
        back = findViewById(R.id.back)
        email = findViewById(R.id.email)
        numbers = findViewById(R.id.numbers)
        details = findViewById(R.id.details)
        submit = findViewById(R.id.submit)
        loading = findViewById(R.id.loading)
        back!!.setOnClickListener { finish() }
        submit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first empty field gets an error per click. For example, if both email
                // and number are blank, only email is flagged. Text made only of spaces is not
                // empty, so it passes.
                if (TextUtils.isEmpty(email!!.getText().toString())) {
                    email!!.setError("Enter Email Address...")
                } else if (TextUtils.isEmpty(numbers!!.getText().toString())) {
                    numbers!!.setError("Enter WhatsApp Number...")
                } else if (TextUtils.isEmpty(details!!.getText().toString())) {
                    details!!.setError("Enter Details ...")
                } else {
                    // The keys email, wnumber and details are what SubmitAsync receives. The
                    // activity serves as both its context and its callback.
                    val map = HashMap<String, String>()
                    map.put("email", email!!.getText().toString())
                    map.put("wnumber", numbers!!.text.toString())
                    map.put("details", details!!.text.toString())
                    SubmitAsync(this@Contact, map, this@Contact).execute()
                }
            }
        })
    }

    override fun Sucess(data: String?): String {
        runOnUiThread(Runnable {
            Toast.makeText(this@Contact, "Form Submitted Successfully", Toast.LENGTH_SHORT).show()
            // The two-second pause runs off the UI thread so the toast stays visible without
            // blocking. The finally block hides the overlay and finishes even if the sleep is
            // interrupted.
            object : Thread() {
                override fun run() {
                    try {
                        sleep(2000)
                    } catch (e: InterruptedException) {
                    } finally {
                        runOnUiThread {
                            loading!!.visibility = View.GONE
                            finish()
                        }
                    }
                }
            }.start()
        })
        // Returns the data it was given. A null argument throws here, on the caller's thread.
        return data!!
    }

    override fun Issue(data: String?): String {
        runOnUiThread(Runnable {
            loading!!.visibility = View.GONE
            Toast.makeText(this@Contact, "Form no Submitted\nTry Again", Toast.LENGTH_SHORT)
                .show()
        })
        return data!!
    }

    /**
     * Returns an empty string once the overlay update has been posted.
     */
    override fun Loading(): String {
        runOnUiThread(Runnable { loading!!.visibility = View.VISIBLE })
        return ""
    }
}
