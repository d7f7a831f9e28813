/*
 * Unlocks the upgraded mode when the user types a valid promo code. onClick compares the entered
 * text, ignoring case, with the code that getExpectedCode picks from the bundled asset
 * promo_codes.json. That code is the first entry whose date window contains the current time, or a
 * fixed fallback when none does. A match stores "_activated" in the default shared preferences and
 * shows a dialog whose OK closes the activity. A mismatch shows an error dialog and keeps the
 * screen open for another try.
 */
package com.taldetor.android.dots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoCodeActivationActivity extends Activity implements View.OnClickListener
{
    /**
     * The pattern is month/day/four-digit-year, and each parsed date falls at local midnight. This
     * shared instance is used only from click handling on the UI thread.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.promo_code_activation );
        findViewById(R.id.activate_button).setOnClickListener( this );
    }

    @Override
    public void onClick( View v )
    {
        String code = ((TextView)findViewById(R.id.promo_code)).getText().toString();
        // The asset is read and parsed again on every tap, so the expected code follows the
        // current time.
        if (code.equalsIgnoreCase(getExpectedCode()))
        {
            // The flag is saved before the dialog appears, so the upgrade holds even if the dialog
            // is dismissed without OK.
            upgrade();
            showConfirmationDialog();
        }
        else
        {
            // With a null listener, OK only dismisses the dialog and the activity stays open for a
            // retry.
            new AlertDialog.Builder( this )
                    .setMessage(R.string.invalid_promo_code_message)
                    .setPositiveButton("OK", null).show();
        }
    }

    private void showConfirmationDialog()
    {
        new AlertDialog.Builder( this )
                .setMessage(R.string.successfully_upgraded_message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        finish();
                    }
                }).show();
    }

    private void upgrade()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( getBaseContext() );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( "_activated", true );
        // commit writes synchronously before the confirmation dialog is built.
        editor.commit();
    }

    private String getExpectedCode()
    {
        try
        {
            // Each element must be an object with string fields "start", "end" and "code". A
            // missing field, malformed JSON or an unparsable date reaches the catch below and is
            // rethrown as a RuntimeException.
            InputStream is = getAssets().open( "promo_codes.json" );
            JSONArray codes = new JSONArray( readText( is ) );
            for ( int i = 0; i < codes.length(); i++ )
            {
                JSONObject codeObj = codes.getJSONObject( i );
                Date start = FORMATTER.parse(codeObj.getString("start"));
                // The end date is inclusive, so the code stays valid until the end of that day
                Date end = new Date( FORMATTER.parse( codeObj.getString( "end" ) ).getTime() + (1000 * 60 * 60 * 24) );
                Date now = new Date();
                // Both comparisons are strict, and entries are checked in array order. Where
                // windows overlap, the earlier entry wins.
                if (start.before(now) && end.after(now))
                {
                    return codeObj.getString("code");
                }
            }
            // The fallback is returned when no window contains the current time, including when
            // the array is empty.
            return "iddqd";
        }
        catch ( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    private String readText( InputStream inputStream )
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try
        {
            // The whole stream is read into memory in chunks of up to 1024 bytes until read
            // returns -1.
            while ((len = inputStream.read(buf)) != -1)
            {
                outputStream.write(buf, 0, len);
            }

            outputStream.close();
            inputStream.close();
        }
        catch (IOException e)
        {
        }

        // toString decodes the bytes with the platform default charset.
        return outputStream.toString();
    }
}
