/*
 * Fills the message rows of a one-to-one conversation in P2PMessenger. Each row is inflated fresh,
 * with one layout for messages from the sender account and a reversed layout for all others. The
 * row is then filled with name, time, text, posting status and any image attachment.
 */
package com.norvivia.app.aquamou.Timeline.Messenger;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luseen.autolinklibrary.AutoLinkTextView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.HashTagProcessor;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.FileOpen;

import java.util.ArrayList;

public class P2PAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * The adapter holds the activity's own list, not a copy, so changes to that list show after
	 * the adapter is notified.
	 */
	ArrayList<Message> answerArrayList = new ArrayList<Message>();
	P2PMessenger p2PMessenger;

	public P2PAdapter(P2PMessenger activity, ArrayList<Message> mes) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		answerArrayList = mes;
		p2PMessenger = activity;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return answerArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the Message.
		return arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View arg1, final ViewGroup mainView) {

		Message answer = answerArrayList.get(position);

		View v = null;
		final boolean sentByme;
		// String.matches reads the sender account id as a regular expression that must match the
		// whole user id.
		if (answer.getUser().getId().matches(p2PMessenger.getSenderAccount().getId())) {
			v = inflater.inflate(R.layout.utem, null);
			v.findViewById(R.id.chata).setVisibility(View.VISIBLE);
			sentByme = true;
		} else {
			v = inflater.inflate(R.layout.utem_reverse, null);
			v.findViewById(R.id.chatb).setVisibility(View.VISIBLE);
			sentByme = false;
		}

		// Any failure while filling the row is swallowed, and the partly filled view is still
		// returned.
		try {
			TextView sender_name = v.findViewById(R.id.senderName);
			TextView sender_time = v.findViewById(R.id.sender_time);
			AutoLinkTextView comment = v.findViewById(R.id.comment);

			ImageView senderImage = v.findViewById(R.id.senderImage);

			TextView status = v.findViewById(R.id.status);
			ImageView image = v.findViewById(R.id.image);
			View aud = v.findViewById(R.id.audiowrapper);
			image.setVisibility(View.GONE);
			aud.setVisibility(View.GONE);
			comment.setAutoLinkOnClickListener((autoLinkMode, s) -> new HashTagProcessor(p2PMessenger).process(autoLinkMode,s));

			sender_name.setText((sentByme) ? "Me" : answer.getUser().getFullName());
			sender_time.setText(P2PMessenger.global.formatDate(answer.getDate()));
			comment.setText(P2PMessenger.fromHtml(Global.createNewLine(answer.getMessage())));
			if (!answer.getUser().getId().equalsIgnoreCase(p2PMessenger.getSenderAccount().getId())) {
				sender_name.setText(answer.getUser().getFullName());
			}
			status.setText(answer.getStatus());

			senderImage.setOnClickListener(view -> p2PMessenger.viewImage(answer.getUser().getImageUrl()));
			// The status line shows only while the message is still posting.
			if(answer.isPosting()){
				status.setVisibility(View.VISIBLE);
			}else{
				status.setVisibility(View.GONE);
			}
			answer.getIsGroup();
			if(answer.getAttachmentType().equalsIgnoreCase("IMAGE")){
				setUpImage(answer,v);
			}
			if(answer.getAttachmentType().equalsIgnoreCase("AUDIO")){
				setUpAudio(answer,v);
			}

		}catch (Exception e){

		}

		return v;
	}


	/**
	 * Audio attachments go to playAudio; any other file opens by its download path, with a toast
	 * if that fails.
	 */
	void openFile(View view,Attachment attachment){
		if(attachment.isAudio()){
			playAudio(view,attachment);
		}else{
			try {
				FileOpen.openFile(p2PMessenger,attachment.getDownloadPath());
			}catch (Exception e){
				Toast.makeText(p2PMessenger, "Unable to open file", Toast.LENGTH_SHORT).show();
			}
		}
	}

	void playAudio(View view,Attachment attachment){
	}
	private void setUpImage(Message message,View view){
		ImageView imageView = view.findViewById(R.id.image);
		imageView.setVisibility(View.VISIBLE);
		// Uploaded images load from the web path and open full size on tap. Images not yet
		// uploaded are decoded from the local file and have no tap action.
		if(message.isAttachmentUploaded()){

			P2PMessenger.global.loadWebImage(imageView,Image.checkHttp(message.getUploadFilePath()),
				R.drawable.one_direction_blur,p2PMessenger);
			imageView.setOnClickListener(v -> {
				p2PMessenger.viewImage(Image.checkHttp(message.getUploadFilePath()));
			});
		}else{
			imageView.setImageBitmap(BitmapFactory.decodeFile(message.getFileAttachment().getAbsolutePath()));
		}
	}
	private void setUpAudio(Message message,View view){
	}


}
