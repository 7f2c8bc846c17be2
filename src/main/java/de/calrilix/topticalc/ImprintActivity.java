/*
 * Shows a static imprint page: after the base setup it inflates its layout, enables the action
 * bar's up arrow, builds an HTML document as one string and loads it into the layout's web view.
 */
package de.calrilix.topticalc;

import android.os.Bundle;
import android.webkit.WebView;

public class ImprintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imprint);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView1 = (WebView)findViewById(R.id.webView1);

        // The page is assembled by string concatenation, and its head carries an inline stylesheet
        // for page margin, text colour and link colour.
        String html = "<html>";
        html += "<head><style type=\"text/css\">body { margin: 1em; color: #444; } a { color: #BF0000; }</style></head>";
        html += "<body>";
        html += "<p><b>Example Photonics SE</b><br>Sample Street 1<br>12345 Sampletown</p>";
        // Ampersands in the link query are written as &amp; so the HTML parser yields plain &
        // separators.
        html += "<p>T +49 000 00000 0<br>F +49 000 00000 000<br><a href=\"mailto:info@photonics.example\">info@photonics.example</a><br><a href=\"http://www.photonics.example/?utm_source=ExampleCalc&amp;utm_medium=App&amp;utm_content=ExampleCalc_Android&amp;utm_campaign=ExampleCalc_Android\">www.photonics.example</a></p>";
        html += "<p><b>About Example Photonics</b><br>Example Photonics develops, manufactures and distributes high-end diode and fiber lasers and laser systems. Based on the companies in depth laser as well as terahertz system knowhow we have become one of the globally leading laser photonics companies. Example Photonics is proud to offer the widest range of single-mode tunable light in the 190 to 3500 nm and 0.5 - 10 THz spectral region. All lasers provide exceptional quality and specifications for applications in basic research, e.g. in quantum optics and spectroscopy, as well as for industrial applications, e.g. in life sciences, semiconductor metrology or quality testing.</p>";
        html += "</body></html>";


        // A null base URL makes the document load as about:blank, so links only work in the
        // absolute form used here; the content is declared as UTF-8 HTML.
        webView1.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
