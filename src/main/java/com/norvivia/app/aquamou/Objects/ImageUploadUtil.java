/*
 * Uploads the not-yet-uploaded entries of an attachment list to one URL, strictly one at a time,
 * while a horizontal ProgressDialog shows which file is being sent and how far it has got.
 * uploadAttachments collects the pending positions and starts the chain. uploadAttachment sets up
 * an InternetReader and, for images with a path, passes the file through ImageCompressionAsyncTask
 * first. doFileUpload sends the file, and its listeners move on to the next position.
 * uploadCounter and imagesToBeUploaded are the shared state that drives the chain, and the
 * listener's onComplete gets the last response, or an empty string, once every pending attachment
 * has been tried.
 */
package com.norvivia.app.aquamou.Objects;

import android.app.ProgressDialog;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;

import java.io.File;
import java.util.ArrayList;

public class ImageUploadUtil {


  ManagedActivity managedActivity;
  ArrayList<Attachment> attachments;
  OnActionCompleteListener onActionCompleteListener;
  ProgressDialog pDialog;


  /**
   * Index into imagesToBeUploaded, not into attachments; it counts attempted uploads, whether they
   * succeeded or not.
   */
  int uploadCounter = 0;
  /**
   * Positions in attachments that were pending when uploadAttachments ran, in list order.
   */
  ArrayList<Integer> imagesToBeUploaded = new ArrayList<>();

  String url;


  public ImageUploadUtil(ManagedActivity managedActivity, String url, ArrayList<Attachment> attachments, OnActionCompleteListener onActionCompleteListener) {
    this.managedActivity = managedActivity;
    this.attachments = attachments;
    this.onActionCompleteListener = onActionCompleteListener;
    pDialog = new ProgressDialog(managedActivity);
    this.url = url;
  }


  /**
   * Uploads every attachment that is not yet uploaded, one after another
   */
  public void uploadAttachments(String albumid) {
    try {
      // Both pieces of state are reset so a repeated call starts a fresh chain; e.g. with
      // attachment 1 already uploaded out of 0..3, the list becomes [0, 2, 3].
      uploadCounter = 0;
      imagesToBeUploaded = new ArrayList<>();
      for (int i = 0; i < attachments.size(); i++) {
        if (!attachments.get(i).isUploaded()) {
          imagesToBeUploaded.add(i);
        }
      }
      // When nothing is pending, get(0) throws and the catch below hides the dialog and reports
      // completion with an empty string.
      uploadAttachment(imagesToBeUploaded.get(0), albumid);
    } catch (Exception e) {
      pDialog.hide();
      managedActivity.runOnUiThread(() -> onActionCompleteListener.onComplete( ""));
    }
  }


  /**
   * Upload attachment
   *
   * @param position
   */
  private void uploadAttachment(int position, String albumid) {
    InternetReader ir = new InternetReader(managedActivity);
    Attachment attachment = attachments.get(position);
    // The dialog is reconfigured for each file and its progress reset to 0; for the list [0, 2, 3]
    // the second call shows "Uploading file 2 of 3".
    pDialog.setMessage("Uploading file " + (uploadCounter + 1) + " of " + imagesToBeUploaded.size() + ". Please wait.");
    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    pDialog.setIndeterminate(false);
    pDialog.setMax(100);
    pDialog.setProgress(0);
    pDialog.show();
    ir.setUrl(url);
    ir.addParams("userid", managedActivity.getMyAccountSingleton().getId());
    ir.addParams("id", albumid);
    ir.addParams("image", attachments.get(position).getName());
    ir.setShowProgress(false);
    // Only IMAGE attachments with a file path go through ImageCompressionAsyncTask; the File it
    // produces is uploaded in onPostExecute, so the upload starts only after that task finishes.
    if (attachment.getType().equals("IMAGE") && attachment.getFilePath().length() > 0) {
      new ImageCompressionAsyncTask(attachment.getFileName()) {
        @Override
        protected void onPostExecute(File file) {
          doFileUpload(ir, file, albumid, position, attachment);
        }
      }.execute(attachments.get(position).getFilePath());
    } else {
      // An empty path leaves file null, which makes doFileUpload stream the attachment's content
      // instead of a file.
      File file = null;
      if (attachment.getFilePath().length() > 0) {
        file = new File(attachment.getFilePath());
      }
      doFileUpload(ir, file, albumid, position, attachment);
    }


  }


  /**
   * Upload actual file
   *
   * @param reader
   * @param file
   * @param position
   */
  void doFileUpload(InternetReader reader, File file, String albumid, int position, Attachment attachment) {
    try {


      if (file != null) {
        reader.addInputStreamBody(file);
      } else {
        // Without a file, the body is built from the attachment's size and input stream under the
        // name "Image".
        reader.addInputStreamBody("Image", attachment.getFileSize(managedActivity), attachment.getInputStream(managedActivity));
      }
      reader.addParams("albumid", albumid);
      reader.addParams("type", "gallery");
      // Videos also send a snapshot and their length as extra parameters.
      if (attachment.getType().equalsIgnoreCase("VIDEO")) {
        reader.addParams("snapshot", attachment.getVideoSnapShotAsString(managedActivity, true));
        reader.addParams("videotime", attachment.getVideoLengthAsString(managedActivity));
      }
      // A connection error is toasted and treated like a finished attempt, so the chain continues
      // with an empty response.
      reader.setOnErrorListener(message -> managedActivity.runOnUiThread(() -> {
        managedActivity.toast("Could not connect.");
        uploadNextOrFinish(albumid, "");
      }));
      reader.setOnInternetCompleteListener(response -> {
        if ("OK".equalsIgnoreCase(response)) {
          attachments.get(position).setUploaded(true);
          // The chain moves on only once the server has answered or the request has failed, so
          // the next upload never starts before the current one ends.
          uploadCounter++;
          if (uploadCounter < imagesToBeUploaded.size()) {
            uploadAttachment(imagesToBeUploaded.get(uploadCounter), albumid);
          } else {
            pDialog.hide();
            managedActivity.playsound(R.raw.post_main);
            managedActivity.runOnUiThread(() -> onActionCompleteListener.onComplete( response));
          }
        } else {


          // A non-OK answer is shown to the user, the attachment stays not uploaded, and the chain
          // still moves on; unlike the success branch, no sound is played at the end.
          managedActivity.toast(response);
          uploadCounter++;
          if (uploadCounter < imagesToBeUploaded.size()) {
            uploadAttachment(imagesToBeUploaded.get(uploadCounter), albumid);
          } else {
            pDialog.hide();
            managedActivity.runOnUiThread(() -> onActionCompleteListener.onComplete( response));
          }


        }

      });
      reader.setOnProgressChangeListener(new OnStreamProgressChangedListener() {
        @Override
        public void onProgressChanged(final int progress) {
          // Progress values are posted to the UI thread and shown on the 0 to 100 scale set in
          // uploadAttachment.
          managedActivity.runOnUiThread(() -> pDialog.setProgress(progress));
        }

        @Override
        public void onProgressCompleted() {

        }
      });
      reader.uploadAllData();
    } catch (Exception e) {
      // Any exception while building the request skips this attachment and continues the chain.
      uploadNextOrFinish(albumid, "");
    }
  }

  /**
   * Advances the counter and either starts the next pending position or hides the dialog and
   * reports the given response; the error paths use it.
   */
  private void uploadNextOrFinish(String albumid, String response) {
    uploadCounter++;
    if (uploadCounter < imagesToBeUploaded.size()) {
      uploadAttachment(imagesToBeUploaded.get(uploadCounter), albumid);
    } else {
      pDialog.hide();
      managedActivity.runOnUiThread(() -> onActionCompleteListener.onComplete(response));
    }
  }
}
