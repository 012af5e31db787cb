package mobi.telnevik.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class GetDictionariesClickListener
  implements DialogInterface.OnClickListener
{
  final GDActivity activity;

  GetDictionariesClickListener(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // Opens the page through whatever app handles VIEW for that link.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("http://dictionary-app.example/go/get-dictionaries"));
    this.activity.startActivity(intent);
    // Dictionaries are marked stale before finishing, so the next start scans again, the same as
    // on the exit paths.
    GDActivity.markStale();
    this.activity.finish();
  }
}
