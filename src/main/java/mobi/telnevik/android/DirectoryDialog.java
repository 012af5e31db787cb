/*
 * Lets the user browse the file system one folder at a time and choose a directory. onCreate shows
 * START_PATH, or "/" when that extra is absent. Each click on a readable folder calls
 * showDirectory, which rebuilds the rows and the parallel paths list, so that a list position
 * indexes paths. scrollPositions remembers the clicked position per directory, and it is restored
 * when the user goes back up.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import mobi.telnevik.android.free.R;

/**
 * Implement a list-based directory picker.
 */
public class DirectoryDialog extends ListActivity {

  /**
   * Holds the parent path first, if there is one, then the folder paths sorted by name. This
   * matches the row order, so a row position indexes this list.
   */
  private List<String> paths = null;
  private TextView locationView;
  private Button selectButton;
  /**
   * Parent of the directory last shown. It keeps its previous value when "/" is shown, because no
   * parent row is added for the root.
   */
  private String parentPath;
  String currentPath = "/";

  private ArrayList rows;
  private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();



  /**
   * The button is enabled only once the path contains a second '/'. For example, "/" and "/sdcard"
   * are disabled, while "/sdcard/books" is enabled.
   */
  private void updateSelectButton() {
    int slashes = 0;
    for (int i = 0; i < currentPath.length(); i++) {
      if (currentPath.charAt(i) == '/') {
        slashes++;
        if (slashes == 2) {
          selectButton.setEnabled(true);
          return;
        }
      }
    }
    selectButton.setEnabled(false);
  }

  private void showDirectory(String directory) {
    // This is computed before currentPath is replaced. Going from "/a/b" to "/a" gives 2 < 4,
    // which counts as going up.
    boolean goingUp = directory.length() < currentPath.length();
    // Looks up the position stored under the previous parent. At "/a/b", parentPath is "/a", so
    // pressing "../" restores the row that was clicked in "/a" to enter b.
    Integer scrollPosition = scrollPositions.get(parentPath);
    currentPath = directory;
    List<String> directories = new ArrayList<String>();
    paths = new ArrayList<String>();
    rows = new ArrayList();
    File currentDirectoryFile = new File(currentPath);
    File[] files = currentDirectoryFile.listFiles();
    // listFiles returns null for a path that is unreadable or missing, and the view then falls
    // back to the root.
    if (files == null) {
      currentPath = "/";
      currentDirectoryFile = new File(currentPath);
      files = currentDirectoryFile.listFiles();
    }
    locationView.setText(getText(R.string.location) + ": " + currentPath);
    if (!this.currentPath.equals("/")) {
      directories.add("../");
      addFolderRow("../");
      paths.add(currentDirectoryFile.getParent());
      parentPath = currentDirectoryFile.getParent();
    }
    // TreeMaps sort entries by name in case-sensitive String order. Names are unique within one
    // directory, so no entry overwrites another.
    TreeMap<String, String> directorySet = new TreeMap<String, String>();
    TreeMap<String, String> directoryPathSet = new TreeMap<String, String>();
    TreeMap<String, String> fileSet = new TreeMap<String, String>();
    TreeMap<String, String> filePathSet = new TreeMap<String, String>();
    for (File file : files) {
      if (file.isDirectory()) {
        String dirName = file.getName();
        directorySet.put(dirName, dirName);
        directoryPathSet.put(dirName, file.getPath());
      } else {
        fileSet.put(file.getName(), file.getName());
        filePathSet.put(file.getName(), file.getPath());
      }
    }
    // tailMap("") returns every entry, because the empty string sorts before all others.
    directories.addAll(directorySet.tailMap("").values());
    directories.addAll(fileSet.tailMap("").values());
    paths.addAll(directoryPathSet.tailMap("").values());
    paths.addAll(filePathSet.tailMap("").values());
    // The adapter wraps the same rows list, so folder rows added after its construction still
    // appear.
    SimpleAdapter directoryList = new SimpleAdapter(this, rows, R.layout.directory_dialog_row, new String[] { "key", "image"}, new int[] { R.id.fdrowtext, R.id.fdrowimage});
    for (String dir: directorySet.tailMap("").values()) {
      addFolderRow(dir);
    }
    directoryList.notifyDataSetChanged();
    this.setListAdapter(directoryList);
    if (scrollPosition != null && goingUp) {
      this.getListView().setSelection(scrollPosition);
    }
    updateSelectButton();
  }

  private void addFolderRow(String dirName) {
    HashMap map = new HashMap();
    map.put("key", dirName);
    map.put("image", R.drawable.folder);
    rows.add(map);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cancel result is set first so that leaving by Back reports RESULT_CANCELED.
    this.setResult(RESULT_CANCELED, getIntent());
    setContentView(R.layout.directory_dialog_main);
    locationView = (TextView) findViewById(R.id.path);
    selectButton = (Button) findViewById(R.id.fdButtonSelect);
    selectButton.setEnabled(false);
    selectButton.setOnClickListener(new DirectoryOkListener(this));
    String startPath = this.getIntent().getStringExtra("START_PATH");
    if (startPath != null) {
      showDirectory(startPath);
    } else {
      showDirectory("/");
    }
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    File file = new File(paths.get(position));
    if (file.isDirectory()) {
      updateSelectButton();
      if (file.canRead()) {
        // The position is saved under the current path before showDirectory replaces it, so it can
        // be restored on the way back up.
        scrollPositions.put(currentPath, position);
        showDirectory(paths.get(position));
      } else {
        new AlertDialog.Builder(this)
          .setIcon(R.drawable.icon)
          .setTitle("[" + file.getName() + "] " + getText(R.string.cant_read_folder))
          .setPositiveButton("OK", new DirectoryCancelListener(this)).show();
      }
    } else {
      v.setSelected(true);
      selectButton.setEnabled(false);
    }
  }

}
