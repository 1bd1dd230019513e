/*
 * Shows the ignore table as plain text rows and lets the user take a file off that table after a
 * confirm dialog. Each change reloads the whole table and rebuilds the adapter. Row positions line
 * up with the items list because both are built in the same order.
 */
package com.synelio.bigfile.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synelio.bigfile.database.BigFileDatabase;
import com.synelio.bigfile.model.BigFileItem;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;

import java.util.Collections;
import java.util.List;

/**
 * The big files the user ignored; tapping one takes it off the list so the next scan finds it.
 */
public class BigFileIgnoreListActivity extends AppCompatActivity {
    public ListView listView;
    public TextView emptyText;
    /**
     * Replaced on every refresh. The click handler indexes it by row position, so it must always
     * match the adapter's current rows.
     */
    public List<BigFileItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_file_ignore);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("忽略列表");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.bigfile_ignore_list);
        emptyText = (TextView) findViewById(R.id.bigfile_ignore_empty);
        // The empty text is shown instead of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid here because refresh fills the adapter from this same
                // list, in order.
                final BigFileItem item = items.get(position);
                new AlertDialog.Builder(BigFileIgnoreListActivity.this)
                        .setMessage("不再忽略 " + item.getName() + "？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the ignore row goes; the file itself and the scan results
                                // are untouched until a scan runs again.
                                BigFileDatabase.getInstance().getIgnoreDao().delete(Collections.singletonList(item));
                                // The table is re-read so that the list and items match again
                                // after the delete.
                                refresh();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        // The first load reads the database on the UI thread.
        refresh();
    }

    /**
     * Rebuilds the adapter from scratch each time. Rows come largest first because getAll sorts by
     * size.
     */
    public void refresh() {
        items = BigFileDatabase.getInstance().getIgnoreDao().getAll();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1);
        for (BigFileItem item : items) {
            // Each row shows the name, two spaces, then the formatted size.
            adapter.add(item.getName() + "  " + SizeFormatter.formatSize(item.getSize()));
        }
        listView.setAdapter(adapter);
    }
}
