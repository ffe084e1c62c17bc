/*
 * Shows the current user's notes stored with LitePal, newest-loaded row first, in a swipeable
 * list. onCreate binds the two header buttons through ButterKnife and builds the list with its
 * delete swipe menu and adapter. Each onResume reloads the whole list from the database, so notes
 * added or edited in AddNotebookActivity appear on return. The activity's notebookBeanList is the
 * list the adapter displays, so row positions from taps and swipes index it directly.
 */
package com.zenreren.listenclass.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.NotebookAdapter;
import com.zenreren.listenclass.bean.NotebookBean;
import com.socks.library.KLog;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class NotebookActivity extends BaseActivity {
    /**
     * Found by id in init instead of through the binding class, so it is only usable after init
     * has run.
     */
    private SwipeRecyclerView recyclerView;

    /**
     * Handed to the adapter and refilled in place, so the activity and the adapter read the same
     * rows.
     */
    private List<NotebookBean> notebookBeanList = new ArrayList<>();

    private NotebookAdapter notebookAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Both ids are wired to this method by NotebookActivity_ViewBinding.
     */
    @OnClick({R.id.tv_notebook_return, R.id.tv_notebook_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_notebook_return:
                finish();
                break;
            case R.id.tv_notebook_add:
                // No "data" extra is added, unlike a row tap, so AddNotebookActivity gets no
                // existing note from this path.
                startActivity(new Intent(NotebookActivity.this, AddNotebookActivity.class));
                break;
        }
    }

    /**
     * onResume runs after onCreate, so the adapter created here already exists when onResume first
     * updates it.
     */
    private void init() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_notebook);
        // The swipe menu creator and its click listener are installed before the adapter is
        // attached.
        initSwipeMenu();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                Intent intent = new Intent(NotebookActivity.this,AddNotebookActivity.class);
                // The row's bean goes to the editor under the key "data". The cast throws a
                // ClassCastException if NotebookBean is not Serializable.
                intent.putExtra("data", (Serializable) notebookBeanList.get(adapterPosition));
                NotebookActivity.this.startActivity(intent);
            }
        });
        notebookAdapter = new NotebookAdapter(notebookBeanList);
        recyclerView.setAdapter(notebookAdapter);
    }

    private void initSwipeMenu() {
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setText("删除");
                item.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                item.setWidth(SizeUtils.dp2px(80));
                item.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorAccent));
                rightMenu.addMenuItem(item);
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
    }

    /**
     * For example, with rows loaded as ids 1, 2, 3 and shown reversed, swiping position 0 deletes
     * the note with id 3 from the database and then from the list.
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before the row is removed, so it is not left open on whatever row
            // moves into this position.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            KLog.i(position);
            // The database row is deleted by its id before the in-memory entry, which is still
            // needed here to read that id.
            LitePal.delete(NotebookBean.class, notebookBeanList.get(position).getId());
            notebookBeanList.remove(position);
            notebookAdapter.updateData(notebookBeanList);
            notebookAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first means each resume shows only what the query returns, with no duplicates
        // from an earlier load.
        notebookBeanList.clear();
        // Rows are filtered by CurrentUser.UserID, so notes of other users stored in the same
        // table are not shown.
        Cursor cursor = LitePal.findBySQL("select * from NotebookBean where userID = ?",CurrentUser.UserID);
        // The null check lets the loop and close be skipped when no cursor comes back, leaving the
        // list empty.
        while (cursor != null && cursor.moveToNext()){
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String userid = cursor.getString(cursor.getColumnIndex("userid"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
            NotebookBean notebookBean = new NotebookBean(id,userid,content,createTime);
            notebookBeanList.add(notebookBean);
        }
        if (cursor != null) {
            // The cursor is closed only after every row has been copied into beans.
            cursor.close();
        }
        // The query has no ORDER BY; reversing puts the last row the cursor returned at position
        // 0.
        Collections.reverse(notebookBeanList);
        notebookAdapter.updateData(notebookBeanList);
        notebookAdapter.notifyDataSetChanged();
    }
}
