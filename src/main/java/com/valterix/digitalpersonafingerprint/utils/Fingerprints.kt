package com.valterix.digitalpersonafingerprint.utils

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message

import fingerreader.FingerReader

import java.io.ByteArrayOutputStream

/**
 * Takes prints with the USB fingerprint reader. Progress goes to the update handler and each
 * capture attempt to the print handler, as Messages whose data holds "status": 1 setting up the
 * reader, 5 powered on, 2 ready to scan, 3 finger detected, 4 receiving image, 6 finger lifted
 * off, 0 captured (with "img", the print as PNG), 7 reader off, -1 failed (with "errorMessage").
 */
class Fingerprints {
    private var reader: FingerReader? = null
    private var updateHandler: Handler? = null

    /**
     * Captures one print off the main thread and returns at once. A scan still waiting for a
     * finger is stopped first.
     */
    fun scan(activity: Activity, printHandler: Handler, updateHandler: Handler) {
        reader?.powerOff()
        this.updateHandler = updateHandler
        send(updateHandler, 1)
        val reader = FingerReader.attached()
        this.reader = reader
        if (reader == null) {
            send(updateHandler, -1, "No fingerprint reader attached")
            return
        }
        reader.powerOn()
        send(updateHandler, 5)
        Thread {
            send(updateHandler, 2)
            val finger = reader.waitForFinger() ?: return@Thread
            send(updateHandler, 3)
            send(updateHandler, 4)
            try {
                val frame = reader.capture(finger)
                send(updateHandler, 6)
                val img = png(frame)
                send(updateHandler, 0)
                printHandler.sendMessage(message(0, null).apply { data.putByteArray("img", img) })
            } catch (e: Exception) {
                send(updateHandler, -1, e.message)
                printHandler.sendMessage(message(-1, e.message))
            }
        }.start()
    }

    /** Stops a running scan and powers the reader off. */
    fun turnOffReader() {
        val reader = reader ?: return
        this.reader = null
        reader.powerOff()
        send(updateHandler!!, 7)
    }

    /** The frame's grey pixels as an image, compressed as PNG. */
    private fun png(frame: FingerReader.Frame): ByteArray {
        val pixels = IntArray(frame.width * frame.height) {
            val grey = frame.pixels[it].toInt() and 0xff
            (0xff shl 24) or (grey shl 16) or (grey shl 8) or grey
        }
        val bitmap = Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    private fun message(status: Int, errorMessage: String?): Message {
        val message = Message()
        message.data = Bundle().apply {
            putInt("status", status)
            if (errorMessage != null) putString("errorMessage", errorMessage)
        }
        return message
    }

    private fun send(handler: Handler, status: Int, errorMessage: String? = null) {
        handler.sendMessage(message(status, errorMessage))
    }
}
