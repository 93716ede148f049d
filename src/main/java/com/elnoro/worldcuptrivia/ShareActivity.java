/*
 * Shows a share picture picked from the stored level preference and lets the user send it to other
 * apps. When the button is clicked, ShareImage reads the bitmap back from the ImageView, and
 * SaveImage writes it as a JPEG under external storage. ShareImage then offers that file through
 * an ACTION_SEND chooser. If the save fails, nothing is shared.
 */
package com.elnoro.worldcuptrivia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;

import java.io.File;
import java.io.FileOutputStream;

public class ShareActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		util_Language.SetCurrentLanguage(this);
		setContentView(R.layout.activity_share);

		setTitle(GetConstantString(R.string.SHARE_ACHIV_TITLE));

		ImageView imgShare = (ImageView)findViewById(R.id.id_share_image_share);
		// The level defaults to 1 when unset; levels 2 to 6 show level_share(n-1), for example
		// level 3 shows level_share2, while level 1 or any other value keeps whatever image the
		// layout set.
		int level = util_sharedprf.GetIntSharedPreferences(this, GetConstantString(R.string.PRF_LEVEL), 1);

		switch (level) 
		{
		case 1:
			break;
		case 2:
			imgShare.setImageDrawable(GetConstantDrawable(R.drawable.level_share1));
			break;
		case 3:
			imgShare.setImageDrawable(GetConstantDrawable(R.drawable.level_share2));
			break;
		case 4:
			imgShare.setImageDrawable(GetConstantDrawable(R.drawable.level_share3));
			break;
		case 5:
			imgShare.setImageDrawable(GetConstantDrawable(R.drawable.level_share4));
			break;
		case 6:
			imgShare.setImageDrawable(GetConstantDrawable(R.drawable.level_share5));
			break;
		}

		Button btnShare = (Button)findViewById(R.id.id_share_btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ShareImage();
			}
		});
	}
	@Override
	protected void onResume() 
	{
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		super.onResume();
	}
	/**
	 * Always writes WorldCupTrivia/Level.jpg under the external storage root, replacing the
	 * earlier file, so only the latest shared image exists; returns null if writing throws, which
	 * tells ShareImage to skip sharing.
	 */
	private File SaveImage(Bitmap finalBitmap) 
	{
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/WorldCupTrivia/");
		myDir.mkdirs();
		String fname = "Level.jpg";
		File file = new File (myDir, fname);
		if (file.exists ()) 
			file.delete (); 
		// The stream is closed by the try even when writing throws.
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// JPEG at quality 90 on the 0 to 100 scale.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			file = null;
		}
		return file;
	}
	private void ShareImage()
	{
		ImageView imgShare = (ImageView)findViewById(R.id.id_share_image_share);
		// Reads back the image currently displayed, so the shared file matches what onCreate
		// chose; the cast requires that drawable to be a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) imgShare.getDrawable()).getBitmap();
    	File pathToImage = SaveImage(bitmap);
	    if(pathToImage != null)
	    {
	    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    	shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    	shareIntent.setType("image/*");
	        Uri uri = Uri.fromFile(pathToImage);
	        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        startActivity(Intent.createChooser(shareIntent, GetConstantString(R.string.BTN_SHARE)));
	    }
	}
	private String GetConstantString(int id)
	{
		return getResources().getString(id);
	}
	/**
	 * Looks up a drawable resource by id, which onCreate uses for the level picture.
	 */
	private Drawable GetConstantDrawable(int id)
	{
		return getResources().getDrawable(id);
	}
}
