/*
 * Wires LoginActivity to its layout. The constructor looks up eight views by id and stores them in
 * the activity's fields. Four of them (the code button, the forget link, the commit button and the
 * notice row) also get click listeners that all call the single onViewClicked, which must tell
 * them apart by the view passed in. Those four views are also kept here, so unbind can detach
 * their listeners. Binding needs the content view already set, and unbind may run only once.
 */
package com.belvoto.renaitong.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.widget.TextViewAndEditTextLayout;

/**
 * Binds LoginActivity's views and sends its four clicks to onViewClicked.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the second-call check depends on that.
   */
  private LoginActivity target;

  /**
   * Kept apart from the activity's field, so unbind can still reach the view after it has nulled
   * that field.
   */
  private View viewLoginCodeGet;

  private View viewLoginForget;

  private View viewLoginCommit;

  private View viewLoginNoticeLayout;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window, so every id below only has to exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws at bind time with this description in the
    // message, so a layout change fails here rather than as a null later.
    target.loginLogoWelcome = Utils.findRequiredViewAsType(source, R.id.login_logo_welcome, "field 'loginLogoWelcome'", ImageView.class);
    target.loginPhoneLayout = Utils.findRequiredViewAsType(source, R.id.login_phone_layout, "field 'loginPhoneLayout'", TextViewAndEditTextLayout.class);
    target.loginCodeLayout = Utils.findRequiredViewAsType(source, R.id.login_code_layout, "field 'loginCodeLayout'", TextViewAndEditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.login_code_get, "field 'loginCodeGet' and method 'onViewClicked'");
    target.loginCodeGet = Utils.castView(view, R.id.login_code_get, "field 'loginCodeGet'", TextView.class);
    viewLoginCodeGet = view;
    // Debounced: once one such listener fires, further clicks are ignored until the main thread
    // has run again, so a fast double tap counts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginPsdLayout = Utils.findRequiredViewAsType(source, R.id.login_psd_layout, "field 'loginPsdLayout'", TextViewAndEditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onViewClicked'");
    target.loginForget = Utils.castView(view, R.id.login_forget, "field 'loginForget'", TextView.class);
    viewLoginForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_commit, "field 'loginCommit' and method 'onViewClicked'");
    target.loginCommit = Utils.castView(view, R.id.login_commit, "field 'loginCommit'", Button.class);
    viewLoginCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_notice_layout, "field 'loginNoticeLayout' and method 'onViewClicked'");
    target.loginNoticeLayout = Utils.castView(view, R.id.login_notice_layout, "field 'loginNoticeLayout'", LinearLayout.class);
    viewLoginNoticeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's fields read null, so no code may touch them past unbind.
    target.loginLogoWelcome = null;
    target.loginPhoneLayout = null;
    target.loginCodeLayout = null;
    target.loginCodeGet = null;
    target.loginPsdLayout = null;
    target.loginForget = null;
    target.loginCommit = null;
    target.loginNoticeLayout = null;

    // Each listener holds the activity as target, so removing it drops that reference from the
    // view.
    viewLoginCodeGet.setOnClickListener(null);
    viewLoginCodeGet = null;
    viewLoginForget.setOnClickListener(null);
    viewLoginForget = null;
    viewLoginCommit.setOnClickListener(null);
    viewLoginCommit = null;
    viewLoginNoticeLayout.setOnClickListener(null);
    viewLoginNoticeLayout = null;
  }
}
