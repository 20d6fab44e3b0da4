/*
 * Lists the device's audio files so the user can search them, play one to try it, and pick one to
 * return to the calling screen. A background thread reads the media store into parallel name and
 * path lists, and a handler on the main thread then closes the progress dialog and builds the
 * adapter. A text watcher filters both lists together by name. Tapping a row plays or pauses it
 * through one shared MediaPlayer. Choosing a song happens in the adapter, which puts the path and
 * name into this activity's intent and finishes it.
 */
package com.example.lenovo.alarmclock;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lenovo.alarmclock.Bean.MusicBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Music extends AppCompatActivity {
    private EditText editText;
    private ListView listView;
    private MusicAdapter musicAdapter;
    /**
     * isPause tracks the pause state when the same song is tapped again; DifisPause plays that
     * part on the branch for a newly chosen song.
     */
    private boolean isPause=false;
    private boolean DifisPause = false;
    /**
     * Path of the song whose player is current; null until the first tap, so the first tap always
     * takes the same-song branch.
     */
    private String mSelected=null;
    private MediaPlayer mediaPlayer;
    private List<String> SourceDateList;
    /**
     * musicname and musicpath are filled together by the loader, so index i of one belongs to
     * index i of the other.
     */
    private List<String> musicname = new ArrayList<>();
    private List<String> musicpath = new ArrayList<>();
    ProgressDialog progressDialog;
    
    @Override
    protected void onStop() {//切换界面时就是处于onstop的状态
        // Stopping rather than releasing keeps the player object, so a later tap on the same song
        // prepares it again.
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player holds native resources, so it is released once the activity is gone.
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    
    //加载完成后关闭进度框并显示列表
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so this runs there and
            // may touch views. The message contents are not read.
            progressDialog.dismiss();
            data2View();   
        }
    };
    //把数据放到listview中
    private void data2View() {
        // The adapter gets this activity's own intent and writes the chosen song into it before
        // returning it as the result.
        Intent intent = getIntent();
        musicAdapter = new MusicAdapter(Music.this, musicname, musicpath, intent);
        listView.setAdapter(musicAdapter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        // initView must come first because the loader and the listeners use listView and editText.
        initView();//初始化toolbar，返回键，listview和edittext
        initDatas();
        initEvent();
        // Keeps the keyboard hidden until the user taps the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    private void initEvent() {
        //editView的文字监听事件
        editText.addTextChangedListener(new TextWatcher() {
            @Override//方法一
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override//方法二
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<String> filterMusicName = new ArrayList<String>();
                List<String> filterMusicPath = new ArrayList<String>();
                // An empty query shows the full lists again; these are the same list objects as
                // the source, not copies.
                if(TextUtils.isEmpty(s.toString())){//edit为空时的情况 
                    //TextUtils是操作一个字符串
                    filterMusicName = musicname;//源数据
                    filterMusicPath = musicpath;
                } else {
                    //改变后
                    filterMusicName.clear();//先对fillter进行清空
                    filterMusicPath.clear();
                    for (int i = 0; i < musicname.size(); i++) {
                        // Case-sensitive substring match on the shown name: typing "lo" keeps
                        // "Hello" but not "LOVE". Path i is added with name i, so the filtered
                        // lists stay aligned.
                        if (musicname.get(i).contains(s.toString())) {
                            filterMusicName.add(musicname.get(i));
                            filterMusicPath.add(musicpath.get(i));
                        }
                    }//按歌名过滤，名称和路径保持一一对应
                }
                // Text typed before loading finishes is not applied, because the adapter is built
                // only when loading ends.
                if(musicAdapter!=null){//列表还没有加载时不过滤
                    musicAdapter.updateListView(filterMusicName,filterMusicPath);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        
        //listView的点击事件，同edit列表多了判断就行
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns the path of the row in its current, possibly
                // filtered lists.
                String path = parent.getAdapter().getItem(position).toString();//解析数据
                // A different song: the old player is stopped and released and a new one is made
                // for the new path, with isPause cleared.
                if(mSelected!=null&&!mSelected.equals(path)){//点击了另一首歌
                    if(mediaPlayer!=null){
                        mediaPlayer.stop();//mediaplayer停止
                        mediaPlayer.release();
                    }
                    mSelected = path;//解析后的数据获得path
                    isPause=false;
                    mediaPlayer = new MediaPlayer();//实例化对象
                    try {
                        mediaPlayer.setDataSource(getBaseContext(), Uri.parse(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A new player is not yet playing, so while DifisPause is false it is prepared
                    // and started at once.
                    if(!mediaPlayer.isPlaying()&&!DifisPause){
                        try {
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IllegalStateException e){
                            e.printStackTrace();
                        }catch (IOException e) {
                            e.printStackTrace();
                        } 
                    }
                    else if(DifisPause){
                        mediaPlayer.start();
                        DifisPause=false;
                    }
                    else{
                        mediaPlayer.pause();
                        DifisPause=true;
                    }
                    mediaPlayer.setOnCompletionListener(new MediaPlayerOncom());
                }
                else{
                    // First tap or the same song again; a player is made only if none exists.
                    if(mediaPlayer==null){
                        mSelected = path;
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(getBaseContext(), Uri.parse(path));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Repeated taps on one song cycle through states: a player that is neither
                    // playing nor paused is prepared and started, a paused one resumes, a playing
                    // one pauses.
                    if(!mediaPlayer.isPlaying()&&!isPause){
                        try {
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } 
                    }
                    else if(isPause){
                        mediaPlayer.start();
                        isPause=false;
                    }
                    else{
                        mediaPlayer.pause();
                        isPause=true;
                    }
                    // Set on every tap so each new player also stops itself when it ends.
                    mediaPlayer.setOnCompletionListener(new MediaPlayerOncom());
                }
            }
        });
    }
    
    
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.music_toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");//text的隐藏
        }
        setSupportActionBar(toolbar);//toolbar设置支持actionbar
        ImageButton imageButton = (ImageButton) findViewById(R.id.music_back);
        if (imageButton != null) {
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                    finish();
                }
            });
        }
        listView = (ListView) findViewById(R.id.music_listView);//listview声明
        editText = (EditText) findViewById(R.id.music_editText);
        
    }
    
    private void initDatas() {
        //扫描sdcard中的音乐文件
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this, "当前存储卡不可用!", Toast.LENGTH_SHORT).show();
        }else{
            progressDialog = ProgressDialog.show(this,null,"正在加载");
            //以匿名方法实现异步加载
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentResolver cr = getContentResolver();
                    if (cr != null) {
                        // Rows come sorted by title key, so among files with the same shown name
                        // the first in that order is kept.
                        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                MusicBean musicBean = new MusicBean();
                                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                // The last four characters are dropped for display, such as
                                // "song.mp3" becoming "song". A name shorter than four
                                // characters is shown whole.
                                String shownName = name.length() < 4 ? name : name.substring(0, name.length() - 4);
                                // Names that repeat are skipped: "a.mp3" and "a.wav" both show as
                                // "a", so only the first is listed, and its path is the one kept.
                                if (!musicname.contains(shownName)) {
                                    musicBean.setName(name);
                                    musicBean.setUrl(url);
                                    musicname.add(shownName);
                                    musicpath.add(url);
                                }
                            }
                            cursor.close();//关闭
                        }
                    }//给music读取到的放到musicBean
                    // Sent after every row is read, or after nothing is read if the resolver or
                    // cursor is null, so the dialog is always dismissed.
                    handler.sendEmptyMessage(0x0110);//发送一个空消息，通知加载完成
                }
            }).start();
        }
        
    }
    
    //播放完成时停止
    private class MediaPlayerOncom implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Stopping at the end puts the player in the stopped state, from which the same-song
            // branch prepares it again on the next tap.
            mp.stop();
        }
    }
}
