/*
 * Downloads the resource at uriStr into destFile on a background thread, then on the main thread
 * hands the file to onSuccess only if the copy finished. A result of false means an Exception
 * occurred; null means CrashGuard reported this task as crashing or caught another Throwable.
 */
package app.download

import android.os.AsyncTask
import app.util.CrashGuard
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownloadTask(val uriStr: String, val destFile: File, val onSuccess: DownloadCallback) :
    AsyncTask<String, Void, Boolean>() {
    override fun doInBackground(vararg args: String): Boolean? {
        if (CrashGuard.isObjectCrashing(this)) {
            return null
        }
        try {
            // The inner catch turns any Exception into false, so only other Throwables reach
            // CrashGuard.
            try {
                val url = URL(uriStr)
                val dataInputStream = DataInputStream(url.openStream())
                dataInputStream.use { input ->
                    val dataOutputStream = DataOutputStream(FileOutputStream(destFile))
                    dataOutputStream.use { output ->
                        input.copyTo(output)
                        output.flush()
                    }
                }
                return true
            } catch (e: Exception) {
                return false
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
            return null
        }
    }

    override fun onPostExecute(isSuccess: Boolean?) {
        if (CrashGuard.isObjectCrashing(this)) {
            return
        }
        try {
            // False and null both skip the callback, so onSuccess never hears of a failure.
            if (isSuccess == true) {
                onSuccess.onDownloaded(destFile)
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }
}
