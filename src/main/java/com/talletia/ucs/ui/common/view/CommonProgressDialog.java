/*
 * A themed dialog with a message line and a progress bar; the constructor inflates the layout and
 * binds both views, and setMessage changes the text.
 */
package com.talletia.ucs.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivio.tv.R;

public final class CommonProgressDialog extends Dialog
{
  private TextView messageView;
  private ProgressBar progressBar;

  public CommonProgressDialog(Context context)
  {
    super(context, R.style.myDialogTheme);
    setContentView(R.layout.view_common_progress_dialog);
    this.messageView = ((TextView)findViewById(R.id.comm_progress_dialog_msg));
    this.progressBar = ((ProgressBar)findViewById(R.id.comm_progress_dialog_progress));
  }

  /**
   * This can be called at any time after construction, because the message view is bound in the
   * constructor.
   */
  public final void setMessage(String paramString)
  {
    this.messageView.setText(paramString);
  }
}
