// Stand-in for AutoLinkTextView (com.luseen:autolinklibrary, a modified fork), which is not served.
// The kinds of links found in the text, each with the pattern that finds it. Earlier kinds win
// where matches overlap.
package com.luseen.autolinklibrary;

import android.util.Patterns;

import java.util.regex.Pattern;

public enum AutoLinkMode {
    MODE_EMAIL(Patterns.EMAIL_ADDRESS),
    MODE_URL(Patterns.WEB_URL),
    MODE_HASHTAG(Pattern.compile("(?<![\\w#])#[\\w./]+")),
    MODE_MENTION(Pattern.compile("(?<![\\w@])@[\\w.]+"));

    final Pattern pattern;

    AutoLinkMode(Pattern pattern) {
        this.pattern = pattern;
    }
}
