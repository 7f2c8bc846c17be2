/*
 * Main menu screen that sends the user to each calculator and to linked pages. Each of seven
 * buttons passes a fixed string id and this activity to the shared Launcher singleton, which
 * decides what opens. Options menu items go through the same Launcher by numeric item id, falling
 * back to the superclass when it reports them unhandled. Three text views become clickable: one
 * through a parsed HTML anchor, two through Linkify with custom URL schemes. Finally the default
 * locale is forced to English.
 */
package de.calrilix.topticalc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.calrilix.topticalc.tools.Launcher;

import java.util.Locale;
import java.util.regex.Pattern;

public class TopticalcActivity extends BaseActivity {

    /**
     * Each button is assigned once in onCreate and then only holds its click listener.
     */
    private Button buttonSpecUnit = null;
    private Button buttonFocuBeam = null;
    private Button buttonFabryPerot = null;
    private Button buttonRefDif = null;
    private Button buttonPulse = null;
    private Button buttonShort = null;
    private Button buttonConv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topticalc);

        setTitle(R.string.title_activity_topticalc);

        buttonSpecUnit = (Button) findViewById(R.id.button_spec_unit_activity);
        buttonSpecUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id string is the only thing linking this button to its target, so every
                // listener differs only in this argument.
                Launcher.getInstance().launchWithId("SUA", TopticalcActivity.this);
            }
        });
        buttonFocuBeam = (Button) findViewById(R.id.button_focu_beam_activity);
        buttonFocuBeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance().launchWithId("FGBA", TopticalcActivity.this);
            }
        });
        buttonFabryPerot = (Button) findViewById(R.id.button_fabry_perot);
        buttonFabryPerot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance().launchWithId("FPA", TopticalcActivity.this);
            }
        });
        buttonRefDif = (Button) findViewById(R.id.button_ref_dif);
        buttonRefDif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance().launchWithId("RDA", TopticalcActivity.this);
            }
        });
        buttonPulse = (Button) findViewById(R.id.button_pulse);
        buttonPulse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance().launchWithId("PA", TopticalcActivity.this);
            }
        });
        buttonShort = (Button) findViewById(R.id.button_short);
        buttonShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance().launchWithId("SA", TopticalcActivity.this);
            }
        });
        buttonConv = (Button) findViewById(R.id.button_conv);
        buttonConv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance().launchWithId("CA", TopticalcActivity.this);
            }
        });
        TextView urlLabel = (TextView)findViewById(R.id.urlLabel);
        // The &amp; entities are needed because this text is parsed as HTML; Html.fromHtml turns
        // each back into a plain & in the link target.
        String url = "<a " + "href=\"http://www.toptica.com/?utm_source=ToptiCalc&amp;utm_medium" +
                "=App&amp;utm_content=ToptiCalc_Android&amp;utm_campaign=ToptiCalc_Android\">www" +
                ".toptica.com</a>";
        // Html.fromHtml turns the anchor into a URLSpan whose target is the decoded href.
        urlLabel.setText(Html.fromHtml(url));
        // Without this movement method the span would be styled as a link but taps would do
        // nothing.
        urlLabel.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textView4 = (TextView)findViewById(R.id.textView4);
        Linkify.addLinks(textView4, Pattern.compile("Terms of use"), "tou-activity://");

        TextView textViewImp = (TextView)findViewById(R.id.imprintTextView);
        Linkify.addLinks(textViewImp, Pattern.compile("Imprint"), "imprint-activity://");

        // This runs after the layout and title are set, so text already loaded in this onCreate
        // keeps the earlier configuration. Locale.setDefault changes the default for the whole
        // process, and the English configuration applies to resources resolved later through the
        // base context.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.imprint, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Launcher maps the menu item id; true means it handled the selection, so the superclass
        // is skipped.
        if (Launcher.getInstance().launchWithItemId(id, this)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
