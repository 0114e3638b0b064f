/*
 * Lists the apps that have a launcher activity and saves the tapped one as a small JSON string
 * under the key a subclass supplies, then closes. The list is queried once in onCreate, and that
 * same list backs both the adapter rows and the click handler, so a position means the same app in
 * both. A subclass decides only the preference key.
 */
package com.calrinia.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.control.ios.ipanel.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Lists the launchable apps; a tap saves the app as {"app": label, "package": name} under key()
 * in the default preferences and finishes.
 */
public abstract class AppChooserActivity extends AppCompatActivity {

    /**
     * Called at tap time, not at creation, so a subclass may return a key that depends on the
     * screen's state at that moment.
     */
    protected abstract String key();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_chooser);
        final PackageManager packageManager = getPackageManager();
        // Flags 0 means no extra filtering, so an app with two launcher activities is listed
        // twice, and both rows save the same package.
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        ListView list = findViewById(R.id.app_list);
        list.setAdapter(new ArrayAdapter<ResolveInfo>(this, android.R.layout.simple_list_item_1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ResolveInfo app = getItem(position);
                // Overwrites the adapter's default text with the label, and loads the label and
                // icon again each time a row is bound.
                row.setText(app.loadLabel(packageManager));
                row.setCompoundDrawablesWithIntrinsicBounds(app.loadIcon(packageManager), null, null, null);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo app = apps.get(position);
                PreferenceManager.getDefaultSharedPreferences(AppChooserActivity.this).edit()
                        .putString(key(), "{\"app\":" + JSONObject.quote(app.loadLabel(packageManager).toString())
                                + ",\"package\":" + JSONObject.quote(app.activityInfo.packageName) + "}")
                        .apply();
                finish();
            }
        });
    }
}
