/*
 * Fills an ImageView in one of three ways, selected by the IMAGE_TYPE constants. Two setters match
 * a position name or a group name against a string array resource and pick the drawable at the
 * same index. The third decodes a PNG from the app's assets.
 */
package com.elnoro.worldcuptrivia;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GameFuncs
{
    // ###############_______CONSTANT PARAMS_______##############
    public static final int IMAGE_TYPE_IMG    = 0;
    public static final int IMAGE_TYPE_POS    = 1;
    public static final int IMAGE_TYPE_GROUP  = 2;

    // ###############_______STATIC FUNCTIONS_______##############
    public static void SetImagePosition(Context c, ImageView img, String pos)
    {
        // Only entries 0 to 3 are compared, so the array needs at least four. A match on entry 2
        // shows pos3, and no match leaves the current image as it was.
        String[] arrPOS = c.getResources().getStringArray(R.array.FIELD_POSITIONS);
        if (arrPOS[0].equals(pos))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.pos1));
        else if (arrPOS[1].equals(pos))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.pos2));
        else if (arrPOS[2].equals(pos))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.pos3));
        else if (arrPOS[3].equals(pos))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.pos4));
    }

    public static void SetImageGroup(Context c, ImageView img, String group)
    {
        String[] arrGROUP = c.getResources().getStringArray(R.array.GROUPS);
        // Same scheme as the position setter, with entries 0 to 7 mapped to group1 to group8, so
        // the array needs at least eight entries.
        if (arrGROUP[0].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group1));
        else if (arrGROUP[1].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group2));
        else if (arrGROUP[2].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group3));
        else if (arrGROUP[3].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group4));
        else if (arrGROUP[4].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group5));
        else if (arrGROUP[5].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group6));
        else if (arrGROUP[6].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group7));
        else if (arrGROUP[7].equals(group))
            img.setImageDrawable(c.getResources().getDrawable(R.drawable.group8));
    }

    public static void SetImage(Context c, ImageView image, String path)
    {
        AssetManager assetManager = c.getAssets();

        InputStream istr;
        try
        {
            // The extension is appended here, so path is given without it: a path p opens p.png. A
            // missing asset clears the image instead of keeping the old one.
            istr = assetManager.open(path + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            image.setImageBitmap(bitmap);
        }
        catch (IOException e)
        {
            image.setImageBitmap(null);
        }
    }
}
