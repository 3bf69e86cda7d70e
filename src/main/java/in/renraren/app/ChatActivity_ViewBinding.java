/*
 * Binds ChatActivity's title, message input, history progress bar, message list and loading
 * overlay to its fields, and routes taps on the back, send and send-image views to the activity's
 * handlers through debouncing listeners. The three clickable views are kept here only so unbind()
 * can detach their listeners. unbind() also nulls the activity fields and throws if it is called
 * twice.
 */
package in.renraren.app;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View viewImageBack;

  private View viewTextButtonSend;

  private View viewImageSendImage;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException if its id is absent under source, so all eight ids
   * must be present in the layout.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.inputMessage = Utils.findRequiredViewAsType(source, R.id.inputMessage, "field 'inputMessage'", EditText.class);
    target.progressBarChatHistory = Utils.findRequiredViewAsType(source, R.id.progress_bar_chat_history, "field 'progressBarChatHistory'", ProgressBar.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'chatRecyclerView'", RecyclerView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", FrameLayout.class);
    // The three clickable views get no activity field; only their listeners are set, and each tap
    // is debounced so a quick double tap fires once.
    View view;
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onBackClick'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_button_send, "method 'onSendClick'");
    viewTextButtonSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageSendImage, "method 'onSendImageClick'");
    viewImageSendImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendImageClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // target is nulled right after this check, so any second unbind() call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.inputMessage = null;
    target.progressBarChatHistory = null;
    target.chatRecyclerView = null;
    target.layoutLoading = null;

    // Detaching the listeners drops each view's reference to the activity held by its anonymous
    // listener.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewTextButtonSend.setOnClickListener(null);
    viewTextButtonSend = null;
    viewImageSendImage.setOnClickListener(null);
    viewImageSendImage = null;
  }
}
