// Stand-in for RxMarkdown (com.yydcdut:rxmarkdown; the app used a local variant), which is not served.
// live(editor).factory(EditFactory.create()).intoObservable(): once subscribed, the editor's text
// is styled after every change, and each new text is emitted.
package com.yydcdut.rxmarkdown;

import android.text.Editable;
import android.text.TextWatcher;

import com.yydcdut.rxmarkdown.syntax.edit.EditFactory;

import io.reactivex.Observable;

public class RxMarkdown {
    private final RxMDEditText editText;
    private EditFactory factory = EditFactory.create();

    private RxMarkdown(RxMDEditText editText) {
        this.editText = editText;
    }

    public static RxMarkdown live(RxMDEditText editText) {
        return new RxMarkdown(editText);
    }

    public RxMarkdown factory(EditFactory factory) {
        this.factory = factory;
        return this;
    }

    public Observable<CharSequence> intoObservable() {
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    factory.style(s);
                    emitter.onNext(s);
                }
            };
            editText.addTextChangedListener(watcher);
            emitter.setCancellable(() -> editText.removeTextChangedListener(watcher));
            if (editText.getText() != null) factory.style(editText.getText());
        });
    }
}
