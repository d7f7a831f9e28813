/*
 * Template for a promotion screen that offers another app, with subclasses supplying the
 * background, the analytics event prefix, the preference key and the package names. Of the three
 * buttons, "later" only closes the screen. "No" and "get" both store false under the preference
 * key, so isShowable then reports false. "Get" also opens the market page for
 * getFreeAppPackageName. Every button tap and each showing logs a FlurryAgent event named from the
 * prefix, and the back key is swallowed.
 */
package com.taldetor.android.dots;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;

public abstract class PromoActivity extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // The window feature is requested before any content is set, which the framework requires.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.promo );

        // The preferences are held in a final local so the anonymous click listeners below can
        // write to them.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getBaseContext() );

        findViewById( R.id.root ).setBackgroundResource( getBackgroundResource() );

        findViewById(R.id.later_button).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // With prefix "P", the logged event reads "P 'Remind Later' button was tapped".
                FlurryAgent.onEvent( getEventPrefix() + " 'Remind Later' button was tapped" );
                // No flag is written here, so the promo stays showable later.
                finish();
            }
        } );

        findViewById(R.id.no_button).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                FlurryAgent.onEvent( getEventPrefix() + " 'No, Thanks' button was tapped" );
                doNotShowAgain( prefs );
                finish();
            }
        } );

        findViewById(R.id.yes_button).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                FlurryAgent.onEvent( getEventPrefix() + " 'Get Now' button was tapped" );
                // The flag is committed before the market page opens.
                doNotShowAgain( prefs );
                startActivity( new Intent(
                        Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getFreeAppPackageName() ) ) );
                finish();
            }
        } );

        FlurryAgent.onEvent(getEventPrefix() + " was shown");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is swallowed so that one of the buttons has to be chosen
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        // Every key except back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public boolean isShowable(SharedPreferences prefs)
    {
        // The default is true, so the promo counts as showable until "No" or "Get" has stored
        // false under this key.
        return prefs.getBoolean(getPreferenceKey(), true);
    }

    private void doNotShowAgain(SharedPreferences prefs)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getPreferenceKey(), false);
        // commit writes synchronously, so the flag is stored before finish closes the screen.
        editor.commit();
    }

    protected abstract int getBackgroundResource();

    public abstract String getPaidAppPackageName();

    public abstract String getFreeAppPackageName();

    protected abstract String getEventPrefix();

    protected abstract String getPreferenceKey();
}
