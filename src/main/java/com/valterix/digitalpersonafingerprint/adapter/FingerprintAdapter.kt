/*
 * Shows stored fingerprint images in a RecyclerView and lets the user share any one of them
 * through the system share sheet. Each row decodes its Fprint.image_name bytes into a bitmap for
 * display, and decodes them again when its share icon is tapped. ShareIt writes that bitmap as a
 * PNG file in the external cache directory, wraps the file in a FileProvider URI and starts a
 * chooser. Every share uses the same file path, so each share replaces the previous image file.
 */
package com.valterix.digitalpersonafingerprint.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.valterix.digitalpersonafingerprint.R
import com.valterix.digitalpersonafingerprint.model.Fprint
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class FingerprintAdapter(
    var mContext: Context,
    var finger_list: ArrayList<Fprint>
) :
    RecyclerView.Adapter<FingerprintAdapter.RVViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FingerprintAdapter.RVViewHolder {

        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.fingerprintadapter, viewGroup, false)
        return RVViewHolder(view)
    }


    override fun onBindViewHolder(
        holder: FingerprintAdapter.RVViewHolder,
        position: Int
    ) {
        val fp = finger_list[position]
        // decodeByteArray returns null when the bytes are not a decodable image, and
        // setImageBitmap(null) then leaves the row without a picture.
        val bitmap = BitmapFactory.decodeByteArray(fp.image_name, 0, fp.image_name.size)
        holder.image_finger.setImageBitmap(bitmap)
        holder.number.text = (fp.finger_number).toString()
        holder.share.setOnClickListener {

            // The bytes are decoded again at click time, and the result may be null; ShareIt does
            // nothing for a null bitmap.
            val bitmap: Bitmap? = BitmapFactory.decodeByteArray(fp.image_name, 0, fp.image_name.size)
                ShareIt(bitmap)
        }
    }

    override fun getItemCount(): Int {
        return finger_list.size
    }

    private fun ShareIt(bitmap: Bitmap?) {
        if (bitmap != null) {
            var photoPath: File = File(mContext.externalCacheDir.toString() + "Image.png")
            try {
                val stream: FileOutputStream = FileOutputStream(photoPath.toString())
                // PNG is lossless, so the quality value of 100 is ignored for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // If the file cannot be written, the stack trace is printed and no share intent is
                // started.
                return
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            // The authority must match a FileProvider declared with the package name plus
            // ".provider", and its paths must cover this file, or getUriForFile throws
            // IllegalArgumentException.
            val photoURI: Uri = FileProvider.getUriForFile(
                mContext,
                mContext.getApplicationContext().getPackageName() + ".provider",
                photoPath
            );
            val intent: Intent = Intent(Intent.ACTION_SEND);
            intent.type = "image/*";
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            // The chooser makes the picker appear even when the user has set a default app for
            // sharing images.
            mContext.startActivity(Intent.createChooser(intent, "Share with"))


        }
    }

    class RVViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var number: TextView
        var image_finger: ImageView
        var share: ImageView


        init {
            number = itemView.findViewById(R.id.numberof_image)
            image_finger = itemView.findViewById(R.id.image_finger)
            share=itemView.findViewById(R.id.share)



        }
    }
}
