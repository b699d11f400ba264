/*
 * Lays out a comparison table in a RecyclerView, where each Model becomes a row with its title and
 * a nested grid of its values. bindRow gives every row a fresh GridAdapter and a GridLayoutManager
 * with one column per value, so the values of one row sit side by side. Both adapters inflate
 * their rows from the activity without attaching them to a parent.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.model.Model;

public class ProductCompareAdapter extends RecyclerView.Adapter
{
  private ArrayList<Model> models;
  private Activity activity;
  
  public ProductCompareAdapter(Activity activity,ArrayList<Model> models)
  {
  
    this.activity=activity;
    this.models=models;
  
  }
  
  @Override
  public RowHolder onCreateViewHolder(ViewGroup parent,int viewType)
  {
  
    // Inflating with a null root drops the layout_width and layout_height set in row_compare.
    View row= LayoutInflater.from(activity).inflate(R.layout.row_compare,null,false);
    return new RowHolder(row);
  
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewholder,int position)
  {
  
    bindRow((RowHolder)viewholder,position);
  
  }
  
  @Override
  public int getItemCount()
  {
  
    return models.size();
  
  }
  
  
  public class RowHolder extends RecyclerView.ViewHolder
  {
  
    private TextView keyText;
    private RecyclerView gridList;
    
    public RowHolder(View row)
    {
      super(row);
      keyText=(TextView)row.findViewById(R.id.txtviewkey);
      gridList=(RecyclerView)row.findViewById(R.id.rclistgrid);
    
    }
  
  
  }
  class GridAdapter extends RecyclerView.Adapter
  {
    Activity activity;
ArrayList<String>items;
    public GridAdapter(Activity activity,ArrayList<String>items)
    {
      this.activity=activity;
      this.items=items;
    
    }
  
    @Override
    public GridTextHolder onCreateViewHolder(ViewGroup parent,int viewType)
    {
      View row= LayoutInflater.from(activity).inflate(R.layout.row_grid_textview,null,false);
      return new GridTextHolder(row);
    }
  
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder,int position)
    {
      bindLabel((GridTextHolder)viewholder,position);
    }
  
    @Override
    public int getItemCount()
    {
      return items.size();
    }
  
    @Override
    public long getItemId(int position)
    {
      // Every item reports id 0; this matters only if stable ids are turned on, which this adapter
      // does not do.
      return 0L;
    }
  
    public void bindLabel(GridTextHolder holder,int position)
    {
      holder.label.setText(items.get(position));
    }
  
  
    public class GridTextHolder extends RecyclerView.ViewHolder
    {
      TextView label;
    
      public GridTextHolder(View row)
      {
        super(row);
      
        label=(TextView)row.findViewById(R.id.textviewgrid);
      }
    
    
    }
  
  
  }
  
  public void bindRow(RowHolder holder,int position)
  {
  
    // Each model must hold at least one value, because the span count below is its size and
    // GridLayoutManager rejects a span count of zero.
    holder.keyText.setText(models.get(position).getTitle());
    // Span count is the number of the row's values, one per compared product, so each value gets
    // its own column.
    holder.gridList.setLayoutManager(new GridLayoutManager(activity, models.get(position).getValues().size()));
    // A new GridAdapter is built on every bind, so a recycled row never keeps the previous model's
    // values.
    holder.gridList.setAdapter(new GridAdapter(activity,models.get(position).getValues()));
  
  }
}
