package com.telrivik.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textAndDateHelpers() {
        assertEquals("", Utils.parseText("null"));
        assertEquals("", Utils.parseText(null));
        assertEquals("", Utils.parseText(""));
        assertEquals("Ann", Utils.parseText("Ann"));

        assertEquals(String.valueOf(3 * 86_400_000L), Utils.getSendDay(3 * 86_400_000L + 3_600_000L));

        assertEquals(LocalDateTime.of(2026, 3, 7, 9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                Utils.getTimeStamp("2026-03-07 09:30:00"));
        assertEquals(0, Utils.getTimeStamp("7 March"));
    }

    private static Bitmap decode(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void imagesAreEncodedRotatedAndScaled() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        String uri = Uri.fromFile(file).toString();

        Bitmap plain = decode(Utils.encode(context, uri));
        assertEquals(64, plain.getWidth());
        assertEquals(48, plain.getHeight());
        Bitmap upright = decode(Utils.encodeAndRotate(context, uri, ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(48, upright.getWidth());
        assertEquals(64, upright.getHeight());
        assertEquals("", Utils.encode(context, Uri.fromFile(new File(file.getPath() + ".missing")).toString()));

        Bitmap scaled = Utils.decodeFile(context, Uri.parse(file.getPath()), 16);
        assertEquals(32, scaled.getWidth());
        assertNull(Utils.decodeFile(context, Uri.parse(""), 16));
    }

    @Test
    public void displayAndKeyboardHelpers() {
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, Utils.getDisplayWidth(context));
        assertEquals(context.getResources().getDisplayMetrics().heightPixels, Utils.getDisplayHeight(context));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);
        Utils.hideKeyboard(activity, field);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
