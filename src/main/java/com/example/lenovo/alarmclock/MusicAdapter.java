/*
 * Binds the song names from the music screen to list rows, each with a choose button. The name and
 * path lists are swapped out wholesale when the search text changes, and getItem gives the path at
 * a row. Tapping a row's button records that row's index, puts its path and name into the given
 * intent, sets it as the result with code 1 and finishes the screen, so the context must be that
 * music activity.
 */
package com.example.lenovo.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class MusicAdapter extends BaseAdapter {
    private List<String> musicName;
    private List<String> musicPath;
    private LayoutInflater inflater;
    private Context context;
    private Intent intent;
    /**
     * Index into the lists as they are at the time of the tap, so with a filter active it counts
     * rows in the filtered list and not in the full one.
     */
    private int positionindex;
    
    public MusicAdapter(Context context, List<String> musicName, List<String> musicPath, Intent intent) {
        this.musicPath = musicPath;
        this.musicName = musicName;
        this.context = context;
        this.intent = intent;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Replaces the list references instead of copying; passing the source lists back restores the
     * full list.
     */
    public void updateListView(List<String> musicName,List<String> musicPath) {
        this.musicName = musicName;
        this.musicPath = musicPath;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return musicName.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the path and not the name, and the music screen's click handler relies on that
        // for playback.
        return musicPath.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.item_music_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.musicName = (TextView) convertView.findViewById(R.id.music_name);
            viewHolder.musicChoose = (ImageButton) convertView.findViewById(R.id.music_choose);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on each bind because views are recycled and one may still show the chosen icon
        // from another row.
        viewHolder.musicChoose.setImageResource(R.drawable.music_notchoose);
        viewHolder.musicName.setText(musicName.get(position));
        final ViewHolder holder = viewHolder; //将viewhodler放入holder，
        viewHolder.musicChoose.setOnClickListener(new View.OnClickListener() {//这个功能是针对列表中的选择实现的       
            @Override
            public void onClick(View v) {
                holder.musicChoose.setImageResource(R.drawable.music_choose);
                // The result carries musicPath and musicName for the tapped row, such as row 2 of
                // a filtered list of three.
                positionindex=position;
                intent.putExtra("musicPath",getMusicPath());
                intent.putExtra("musicName",getMusicName());
                ((Music)context).setResult(1,intent);
                ((Music)context).finish();
            }
        });
        
        return convertView;
    }
    
    public String getMusicPath() {
        return musicPath.get(positionindex);
    }
    
    public String getMusicName() {
        return musicName.get(positionindex);
    }
    
    private class ViewHolder{
        private TextView musicName;
        private ImageButton musicChoose;
    }
    
}
