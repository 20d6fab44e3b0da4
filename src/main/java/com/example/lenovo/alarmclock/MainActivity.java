/*
 * Shows the saved alarms from the SQLite table info in a list and routes the user to add, edit or
 * delete them. onCreate wires the floating button to Steupclock, then initEvent builds the shared
 * static adapter and its listeners. Only after that does dbread load rows into that adapter, since
 * dbread calls it. A tap passes the row's fields to ModifyActivity, and a long press offers
 * deletion, which removes the database row and the adapter entry and cancels the alarm's
 * PendingIntent. Scrolling hides or shows the floating button, and an observer toggles the
 * empty-list text.
 */
package com.example.lenovo.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lenovo.alarmclock.Bean.DateBean;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Public and static, so it can be reached without an activity reference; reassigned each time
     * initEvent runs.
     */
    public static MainListViewAdapter mainListViewAdapter;
    private ListView listView;
    /**
     * These lists start empty and are only handed to the adapter's constructor; database rows
     * arrive later through duqu.
     */
    private List<String> time=new ArrayList<>();
    private  List<String> picturePath=new ArrayList<>();
    private  List<DateBean> dateBeans =new ArrayList<>();
    private List<String> musicPath=new ArrayList<>();
    private List<String> musicName=new ArrayList<>();
    private TextView emptyTextView;
    /**
     * First visible position recorded at the last idle scroll that moved the list; the next idle
     * position is compared against it to tell the scroll direction.
     */
    private int lastVisibleItemPosition=0;
    private FloatingActionButton fab;
    private Animation animation=null;
    private Animation animation1=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar=(Toolbar)findViewById(R.id.main_toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);
        emptyTextView=(TextView)findViewById(R.id.main_textView);
        fab=(FloatingActionButton)findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(MainActivity.this,Steupclock.class);
                    startActivity(i);
                }
            });
        }
        // Must run before dbread, which calls the adapter created here.
        initEvent();
        dbread();
    }
    //数据库读取
    private void dbread(){
        DataBase dataBase=new DataBase(MainActivity.this);
        SQLiteDatabase dbread=dataBase.getReadableDatabase();
        // These local lists shadow the fields of the same names, so each read builds fresh lists
        // for the adapter.
        List<String> time=new ArrayList<>();
        List<String> picturePath=new ArrayList<>();
        List<DateBean> dateBeans=new ArrayList<>();
        List<String> musicPath=new ArrayList<>();
        List<String>musicName=new ArrayList<>();
        Cursor c=dbread.query("info",null,null,null,null,null,null);
        // With no rows the loop is skipped, and duqu still receives empty lists.
        if(c.getCount()>=1) {
            while (c.moveToNext()) {
                picturePath.add(c.getString(c.getColumnIndex("picturePath")));
                musicPath.add(c.getString(c.getColumnIndex("musicPath")));
                musicName.add(c.getString(c.getColumnIndex("musicName")));
                time.add(c.getString(c.getColumnIndex("time")));
                DateBean dateBean=new DateBean();
                // Flags are stored as text. parseBoolean yields true only for "true" in any letter
                // case, so null or any other text reads as false.
                dateBean.setDate1(Boolean.parseBoolean(c.getString(c.getColumnIndex("date1"))));
                dateBean.setDate2(Boolean.parseBoolean(c.getString(c.getColumnIndex("date2"))));
                dateBean.setDate3(Boolean.parseBoolean(c.getString(c.getColumnIndex("date3"))));
                dateBean.setDate4(Boolean.parseBoolean(c.getString(c.getColumnIndex("date4"))));
                dateBean.setDate5(Boolean.parseBoolean(c.getString(c.getColumnIndex("date5"))));
                dateBean.setDate6(Boolean.parseBoolean(c.getString(c.getColumnIndex("date6"))));
                dateBean.setDate7(Boolean.parseBoolean(c.getString(c.getColumnIndex("date7"))));
                dateBean.setIsChecked(Boolean.parseBoolean(c.getString(c.getColumnIndex("isChecked"))));
                // dateId is also text, and a non-numeric value throws NumberFormatException and
                // stops the load. This id is later the request code of the alarm's PendingIntent
                // and the key for deleting the row.
                dateBean.setId(Integer.valueOf(c.getString(c.getColumnIndex("dateId"))));
                dateBeans.add(dateBean);
            }
        }
        mainListViewAdapter.duqu(time,dateBeans,picturePath,musicPath,musicName);
        c.close();
        dataBase.close();
    }
    private void initEvent() {
        listView=(ListView)findViewById(R.id.main_listview);
       mainListViewAdapter=new MainListViewAdapter(this,time,dateBeans,picturePath,musicPath,musicName);
        // Runs whenever the adapter notifies a change, showing the empty text at count 0 and
        // hiding it otherwise.
        mainListViewAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                int count=mainListViewAdapter.getCount();
                if(count==0){
                    emptyTextView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyTextView.setVisibility(View.GONE);
                }
                super.onChanged();
            }
        });
        listView.setAdapter(mainListViewAdapter);

        //监听listview滚动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
              if(scrollState==SCROLL_STATE_IDLE){
                  //当停止滚动时
                  //获得当前可视区域第一个item的position
                  int cutposition=view.getFirstVisiblePosition();
                  // A larger first position means the list moved toward later rows, so the button
                  // slides away. For example, last 0 and now 5 hides it and records 5, and a later
                  // idle at 2 shows it again.
                  if(cutposition>lastVisibleItemPosition){
                      //上滑动
                      if(animation==null){
                          animation= AnimationUtils.loadAnimation(MainActivity.this,R.anim.slide_down);
                      }
                      // Visibility checks keep the animation from replaying when the button is
                      // already in the target state.
                      if(fab.getVisibility()!=View.GONE){
                          fab.startAnimation(animation);
                          fab.setVisibility(View.GONE);
                      }
                  } else if(cutposition<lastVisibleItemPosition){
                      //下滑动
                      if(animation1==null){
                          animation1=AnimationUtils.loadAnimation(MainActivity.this,R.anim.slide_up);
                      }
                      if(fab.getVisibility()!=View.VISIBLE){
                          fab.setVisibility(View.VISIBLE);
                          fab.startAnimation(animation1);
                      }
                  }else {
                      // Same position: nothing changed, and the recorded position is left as it
                      // is.
                      return;
                  }
                  lastVisibleItemPosition=cutposition;
              }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //listitem设置监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position ,long id) {
                Intent i=new Intent(MainActivity.this,ModifyActivity.class);
                // Values are read from the adapter by position so they match the row shown, and
                // the position itself is passed along with them.
                DateBean dateBean=mainListViewAdapter.getDateBean(position);
                String picturePath=mainListViewAdapter.getPicturePath(position);
                String time= mainListViewAdapter.getTime(position);
                String musicPath=mainListViewAdapter.getMusicPath(position);
                String musicName=mainListViewAdapter.getMusicName(position);
                Bundle bundle=new Bundle();
                bundle.putString("time",time);
                bundle.putString("picturePath",picturePath);
                bundle.putInt("position",position);
                // putParcelable requires DateBean to implement Parcelable.
                bundle.putParcelable("dateBean",dateBean);
                bundle.putString("musicPath",musicPath);
                bundle.putString("musicName",musicName);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog alertDialog=new AlertDialog.Builder(MainActivity.this).create();
                // show() comes before setContentView on the window, so the custom layout replaces
                // the dialog's own content instead of being replaced when the dialog builds it.
                alertDialog.show();
                Window window=alertDialog.getWindow();
                window.setContentView(R.layout.alertdialog_main);
                TextView title=(TextView)window.findViewById(R.id.alertDialogTitle);
                title.setText("提示");
                TextView delete=(TextView)window.findViewById(R.id.alertDelete);
                delete.setText("删除");
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Read before the adapter's delete, so the bean and its id belong to the
                      // long-pressed row rather than whatever moves into that position.
                      DateBean dateBean=mainListViewAdapter.getDateBean(position);
                      // Only an enabled alarm affects the broadcast. If it is the only enabled one
                      // (noalarm is 1), ALARM_CHANGED with alarmSet false is sent because no
                      // enabled alarm will remain; with 3 enabled, nothing is sent.
                      if(dateBean.isChecked()){
                          List<DateBean> dateBeans=new ArrayList<>();
                          Log.v("hehe",String.valueOf(mainListViewAdapter.getCount()));
                          for(int i=0;i<mainListViewAdapter.getCount();i++){
                              dateBeans.add(mainListViewAdapter.getDateBean(i));
                          }
                          int noalarm=0;
                          for(DateBean date:dateBeans){
                              if(date.isChecked()){
                                  noalarm++;
                              }
                          }
                          Log.v("hehehe",String.valueOf(noalarm));
                          if(noalarm==1){
                              Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
                              alarmChanged.putExtra("alarmSet", false);
                              sendBroadcast(alarmChanged);
                          }
                      }
                        DataBase dataBase=new DataBase(getBaseContext());
                      SQLiteDatabase db = dataBase.getWritableDatabase();
                      // Rows are matched by dateId, not by list position.
                      db.delete("info", "dateId=?",
                              new String[]{String.valueOf(dateBean.getId())});
                      dataBase.close();
                      mainListViewAdapter.delete(position);
                        alertDialog.dismiss();
                        Intent intent=new Intent(MainActivity.this, AlarmClockActivity.class);
                        // For cancel to find the scheduled alarm, this PendingIntent must match
                        // it: the same target activity and the request code dateId.
                        // FLAG_UPDATE_CURRENT returns that existing one when it is present.
                        PendingIntent pendingIntent=PendingIntent.getActivity(getBaseContext(),
                                dateBean.getId(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                        am.cancel(pendingIntent);
                    }
                });
                TextView cancel=(TextView)window.findViewById(R.id.alertCancel);
                cancel.setText("取消");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

}
