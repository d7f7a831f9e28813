/*
 * Builds the settings screen from a preference XML resource and keeps two entries in step with
 * other state. The "sequence" entry is enabled only while the "caption" list holds "numbers". The
 * child-lock checkbox mirrors the state held by HomeButtonManager. onCreate looks up the
 * preferences and registers this activity as the change listener for caption and the lock
 * checkbox, onResume refreshes both from current values, and onPreferenceChange reacts to user
 * edits. Turning the lock on is handed to LockExplanationActivity, while turning it off happens
 * here.
 */
package com.taldetor.android.dots;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.taldetor.android.dots.childlock.HomeButtonManager;
import com.taldetor.android.dots.childlock.LockExplanationActivity;
import com.flurry.android.FlurryAgent;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    private ListPreference mCaption;
    private Preference mSequence;
    private HomeButtonManager mHomeButtonManager;
    private CheckBoxPreference mChildLock;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The screen is pinned to landscape, the same orientation PromoActivity requests.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        addPreferencesFromResource( R.xml.preferences );
        // The casts need the XML to declare "caption" as a ListPreference and "child_lock_enabled"
        // as a CheckBoxPreference, or they throw ClassCastException.
        mCaption = (ListPreference) findPreference( "caption" );
        mCaption.setOnPreferenceChangeListener( this );
        mSequence = findPreference( "sequence" );
        mHomeButtonManager = new HomeButtonManager( this );
        mChildLock = (CheckBoxPreference) findPreference( "child_lock_enabled" );
        mChildLock.setOnPreferenceChangeListener( this );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This starts the analytics session for this screen, which onStop closes with
        // onEndSession.
        FlurryAgent.setLogEnabled( false );
        FlurryAgent.onStartSession( this, BaseActivity.APP_ID );
        FlurryAgent.onEvent( getClass().getSimpleName() );
    }

    @Override
    public void onStop()
    {
        FlurryAgent.onEndSession( this );
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both entries are refreshed on every resume, so the screen also reflects changes made
        // while away, such as on the lock explanation screen. The checkbox reads the manager's
        // state, not its own stored value.
        updateSequence( mCaption.getValue() );
        if ( isHomeButtonLockSupported() )
        {
            mChildLock.setChecked( mHomeButtonManager.isChildLockEnabled() );
        }
        else
        {
            // On unsupported devices the checkbox is disabled and forced off, and any home
            // replacement is removed, so a lock enabled earlier cannot stay active.
            mChildLock.setEnabled(false);
            mChildLock.setChecked(false);
            mChildLock.setSummary(R.string.child_lock_not_supported);
            mHomeButtonManager.removeHomeReplacementKeepRunning();
        }
    }

    @Override
    public boolean onPreferenceChange( Preference preference, Object newValue )
    {
        // Only caption and the lock checkbox have this listener, so every other key here is the
        // checkbox and newValue is a Boolean.
        if (preference.getKey().equals("caption"))
        {
            updateSequence( newValue );
        }
        else
        {
            boolean lockEnabled = (Boolean)newValue;
            if (lockEnabled)
            {
                // The lock is enabled from the explanation screen, so the checkbox is left unchanged here
                Intent lockExplanationIntent =
                        new Intent( PreferencesActivity.this, LockExplanationActivity.class );
                startActivity( lockExplanationIntent );
                // Returning false rejects the change, so the box stays unchecked until onResume
                // reads the manager's state after the explanation screen.
                return false;
            }
            else
            {
                // The home replacement is removed first and the disabled state is then saved.
                // Returning true below lets the box become unchecked.
                mHomeButtonManager.removeHomeReplacementKeepRunning();
                mHomeButtonManager.savePreferences(false);
            }
        }
        return true;
    }

    private void updateSequence( Object caption )
    {
        // For example, "numbers" enables the sequence entry, while any other value disables it,
        // including one that differs only in case.
        mSequence.setEnabled( caption.equals( "numbers" ) );
    }

    public boolean isHomeButtonLockSupported()
    {
        // The lock is supported on every device except three models, each matched by a
        // case-insensitive manufacturer check and an exact model string.
        return !isFascinate() && !isCaptivate() && !isEpic4G();
    }

    private boolean isSamsung()
    {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    private boolean isEpic4G()
    {
        return isSamsung() && Build.MODEL.equals("SPH-D700");
    }

    private boolean isFascinate()
    {
        return isSamsung() && Build.MODEL.equals("SCH-I500");
    }

    private boolean isCaptivate()
    {
        return isSamsung() && Build.MODEL.equals("SGH-I897");
    }
}
