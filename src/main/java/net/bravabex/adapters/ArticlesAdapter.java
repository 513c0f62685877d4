/*
 * Binds a list of Articles to rows built from the layout given to the constructor, showing each
 * article's name and, when it has one, its comment. getView inflates the layout into a new
 * LinearLayout only when the list offers no recycled row. It caches the two text views in a
 * ViewHolder stored as the row's tag, then fills them from the item at the position.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Articles;

public class ArticlesAdapter extends ArrayAdapter<Articles> {
	
	/**
	 * Layout inflated for each new row; the same id is also handed to the ArrayAdapter base class.
	 */
	private int resourceId;
	
	public ArticlesAdapter(Context context, int textViewResourceId, List<Articles> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout articleView= null;
		ViewHolder h = null;
		if(convertView==null){
			articleView = new LinearLayout(getContext());
			LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with articleView as root attaches the layout's views to it, so the
			// findViewById calls below search inside the new row.
			vi.inflate(resourceId,articleView);
			//----------------------------------------------------------------//
	        h = new ViewHolder();
	        //----------------------------------------------------------------//
	        h.name = (TextView)articleView.findViewById(R.id.nameArticles);
	        //----------------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.name);
	        //----------------------------------------------------------------//
	        h.comment = (TextView)articleView.findViewById(R.id.commentArticles);
	        //----------------------------------------------------------------//
	        articleView.setTag(h);	
		}//end if
		else{
            // A recycled row must be one this adapter built, because its tag is cast to
            // ViewHolder.
            articleView = (LinearLayout) convertView;
            h = (ViewHolder) articleView.getTag();
		}
		//------------------------------------------------------------------------//
		Articles article = getItem(position);
		//------------------------------------------------------------------------//	
		h.name.setText(article.getName());
        //------------------------------------------------------------------------//
		String c = article.getComment();
		h.comment.setText(c);
		// The comment view is hidden with GONE, taking no space, when StaticGB.isEmpty reports the
		// text as empty, and made visible otherwise; both branches run every time because a
		// recycled row may still carry the previous item's visibility.
		if(!StaticGB.isEmpty(c))
			h.comment.setVisibility(View.VISIBLE);
		else
			h.comment.setVisibility(View.GONE);
		//------------------------------------------------------------------------//
        return articleView;
	}
	//------------------------------------------------------------------------------//
    private static class ViewHolder{
    	public TextView name, comment;
    }
}
