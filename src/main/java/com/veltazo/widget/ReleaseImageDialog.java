/*
 * Builds a dialog with three buttons: Builder.create inflates the dialog layout, applies the
 * Dialog style, sets the layout as the dialog's content and exposes the photo, picture and cancel
 * buttons through public fields so the caller can attach listeners. Those fields stay null until
 * create runs, and each call replaces them with the newest dialog's buttons.
 */
package com.veltazo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.veltazo.lemon.R;

public class ReleaseImageDialog extends Dialog {
	Context context;

	public ReleaseImageDialog(Context context) {
		super(context);
	}

	public ReleaseImageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		public Button pictureButton;
		public Button photoButton;
		public Button cancleButton;

		public Builder(Context context) {
			this.context = context;
		}

		public ReleaseImageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ReleaseImageDialog dialog = new ReleaseImageDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.component_release_image_dialog, null);
			dialog.setContentView(layout);
			photoButton = (Button) layout.findViewById(R.id.photo);
			pictureButton = (Button) layout.findViewById(R.id.picture);
			cancleButton = (Button) layout.findViewById(R.id.cancle);
			return dialog;
		}
	}

}
