/*
 * Shows a fixed terms-of-use text: the activity inflates its layout, turns on the action bar's up
 * arrow, and loads an inline HTML page into the layout's WebView.
 */
package de.calrilix.topticalc;

import android.os.Bundle;
import android.webkit.WebView;

public class TermsOfUseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, which searches only the current
        // content view.
        setContentView(R.layout.activity_tou);

        // The up press arrives as a home menu item, which this class does not override, so the
        // superclass decides what it does.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The page has no script or external resources, so the WebView needs no extra settings;
        // the trailing null history URL leaves no custom history entry for this content.
        WebView webView = (WebView)findViewById(R.id.webView1);
        // With a null base URL there is no origin for relative links. The page uses only inline
        // style and HTML entities (&#8482;, &quot;, &copy;), so the source string stays plain
        // ASCII.
        webView.loadDataWithBaseURL(null,
                "<html><head><style type=\"text/css\">" +
                        "body { margin: 1em; color: #444; } " +
                        "a { color: #BF0000; }" +
                        "</style></head><body>" +
                        "<p><b>Terms of use</b></p>" +
                        "<p>ToptiCalc&#8482; and any accompanying data are distributed by TOPTICA " +
                        "&quot;as is&quot; and with no warranties of any kind, whether expressed or " +
                        "implied. In particular there is no warranty for the absence of viruses, no warranty " +
                        "for compatibility with other software and no warranty for the data obtained with " +
                        "ToptiCalc&#8482;. When using this software the user assumes the entire risk of " +
                        "not identified errors or omissions of the program. " +
                        "In no event shall TOPTICA, or its officers and employees, be liable for any " +
                        "incidential, consequential or punitive damages whatsoever, relating to the use of " +
                        "the ToptiCalc&#8482; software. Non-authorized copying, modifying, distributing or transmitting is prohibited. " +
                        "ToptiCalc&#8482; is a registered trademark of TOPTICA.</p>" +
                        "<p>&copy; TOPTICA Photonics SE.</p>" +
                        "</body></html>", "text/html", "utf-8", null);
    }

}
