// Stand-in for a privacy-policy dialog library (not served by any registry): a small working
// replacement. It shows the title, the lines and the terms text with links to the two policies,
// until the user accepts; the acceptance is kept in preferences.
package net.khirr.android.privacypolicy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyPolicyDialog {
    private static final String ACCEPT = "Accept";

    private final Context context;
    private final String termsUrl;
    private final String privacyUrl;
    private final ArrayList<String> lines = new ArrayList<>();
    private OnClickListener listener;
    private String title = "";
    private String terms = "";
    private int textColor = Color.BLACK;
    private int accentColor = Color.BLUE;

    public PrivacyPolicyDialog(Context context, String termsUrl, String privacyUrl) {
        this.context = context;
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** Adds a line of the policy. */
    public void addPoliceLine(String line) {
        lines.add(line);
    }

    /** The colour of the title and the lines. */
    public void setTitleTextColor(int color) {
        textColor = color;
    }

    /** The colour of the links and the Accept button. */
    public void setAcceptButtonColor(int color) {
        accentColor = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The terms text: {accept} stands for the Accept button's word, {terms}…{/terms} and
     * {privacy}…{privacy} around the words that link to the terms and the privacy policy.
     */
    public void setTermsOfServiceSubtitle(String terms) {
        this.terms = terms;
    }

    /** Shows the dialog, unless the policy was accepted before. */
    public void show() {
        final SharedPreferences prefs = context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
        if (prefs.getBoolean("accepted", false)) {
            if (listener != null) {
                listener.onAccept(false);
            }
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 16, 32, 16);
        for (String line : lines) {
            content.addView(text(line, textColor));
        }
        TextView termsView = text(Html.fromHtml(termsHtml()), textColor);
        termsView.setLinkTextColor(accentColor);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(termsView);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        TextView titleView = text(title, textColor);
        titleView.setTextSize(20);
        titleView.setPadding(32, 32, 32, 0);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setView(scroll)
                .setCancelable(false)
                .setPositiveButton(ACCEPT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("accepted", true).apply();
                        if (listener != null) {
                            listener.onAccept(true);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
    }

    private TextView text(CharSequence text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    private String termsHtml() {
        String html = TextUtils.htmlEncode(terms)
                .replace("{accept}", "<b>" + ACCEPT + "</b>")
                .replace("{terms}", link(termsUrl))
                .replace("{/terms}", "</a>");
        html = html.replaceFirst(Pattern.quote("{privacy}"), Matcher.quoteReplacement(link(privacyUrl)));
        return html.replaceFirst(Pattern.quote("{privacy}"), "</a>");
    }

    private static String link(String url) {
        return "<a href=\"" + TextUtils.htmlEncode(String.valueOf(url)) + "\">";
    }

    public interface OnClickListener {
        /** The policy is accepted: now (true) or before (false). */
        void onAccept(boolean isFirstTime);

        /** The policy was not accepted. */
        void onCancel();
    }
}
