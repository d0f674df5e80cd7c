/*
 * Binds a shopping cart, held as a list of shop carts that each own child items, to a list with
 * two row kinds: a shop header row at the first position of each cart and item rows after it. Flat
 * list positions are mapped to carts by walking the carts and summing each cart's item count.
 * Checkbox changes update the item, shop and select-all flags, send the checked items to the cart
 * service and rebind the list; the quantity buttons change an item's count and send it the same
 * way. A long press stores the pressed item in a shared field, so the confirm button of the delete
 * dialog knows which item to remove.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseFragmentActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ConfirmOrderActivity;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.Cart;
import com.jaltetro.shop.model.ChildItem;
import com.jaltetro.shop.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetWorker;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

public class CartAdapter extends WFAdapter implements View.OnClickListener,  View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept with its fragment type so the quantity warnings can call its showTextDialog.
     */
    private BaseFragment context;
    private static final int TYPE_TOP = 0;
    /**
     * TYPE_BRAND and TYPE_BLOG are the two values getItemViewType returns, matching the count of 2
     * from getViewTypeCount.
     */
    private static final int TYPE_BLOG = 1;
    private WFButtonDialog buttonDialog;
    private static final int TYPE_BRAND = 0;

    private TextView total_fee;

    /**
     * Item last clicked or long-pressed. The delete dialog's confirm button reads it at confirm
     * time, so a click on another row before confirming changes which item is deleted.
     */
    public ChildItem childItem;

    private CheckBox allCheckbox;

    private TextView submit;

    private ArrayList<Cart> carts;

    private WFNetWorker netWorker;
    /**
     * Rebuilt by getAllSelected on each submit click. It holds copies of the carts that keep only
     * their checked items.
     */
    private ArrayList<Cart> selectedCarts = new ArrayList<Cart>();

    /**
     * The list view argument is not stored. allCheckbox, total_fee and submit sit outside the list
     * and are updated or wired while rows are bound.
     */
    public CartAdapter(BaseFragment context, ArrayList<Cart> carts, WFListView listView, WFNetWorker netWorker, CheckBox allCheckbox, TextView total_fee, TextView submit) {
        super(context);
        this.carts = carts;
        this.netWorker = netWorker;
        this.allCheckbox = allCheckbox;
        this.total_fee = total_fee;
        this.submit = submit;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: two carts whose getItemCount values are 3 and 2 give 5 rows.
        int count = 0;
        if (carts != null) {
            for (Cart cart : carts) {
                if (cart.getChildItems() != null) {
                    count += cart.getItemCount();
                }
            }
        }
        // Returns 1 when there are no rows, so the list still asks for one row, which getView
        // turns into the empty placeholder.
        return count == 0 ? 1 : count;
    }

    @Override
    public boolean isEmpty() {
        // Looks only at the number of carts, not at their item counts.
        return (carts == null ? 0 : carts.size()) == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Tracks the flat index of each cart's first row, and a position equal to one of those
        // starts is a shop header. Example: with item counts 3 and 2 the starts are 0 and 3, so
        // positions 0 and 3 are TYPE_BRAND and 1, 2 and 4 are TYPE_BLOG.
        int cartFirstIndex = 0;
        for (Cart cart : carts) {
            int size = cart.getItemCount();
            int cartIndex = position - cartFirstIndex;
            if (cartIndex == 0) {
                return TYPE_BRAND;
            }
            cartFirstIndex += size;
        }
            return TYPE_BLOG;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public Object getItem(int position) {
        // Same walk as getItemViewType, then the offset inside the cart goes to Cart.getItem.
        // getView casts the result to Cart at a header position and to ChildItem elsewhere.
        // Returns null once the position is past the last cart.
        int cartFirstIndex = 0;
        for (Cart cart : carts) {
            int size = cart.getItemCount();
            int cartIndex = position - cartFirstIndex;
            if (cartIndex < size) {
                return cart.getItem(cartIndex);
            }
            cartFirstIndex += size;
        }
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no carts, every position gets the full-size empty view.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        int type = getItemViewType(position);
        // The empty view carries no holder tag. If it comes back as convertView, this null-tag
        // test forces a fresh inflate instead of a wrong cast.
        if (convertView == null || (convertView.getTag(R.id.TAG_VIEWHOLDER) == null)) {
            switch (type) {
                case TYPE_BRAND: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_cart_brand, null);
                    BrandHolder brandHolder = new BrandHolder();
                    findBrandView(convertView, brandHolder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, brandHolder);
                }
                break;

                case TYPE_BLOG: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_cart, null);
                    ViewHolder holder = new ViewHolder();
                    findView(convertView, holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                }
                break;
            }
        }

        switch (type) {
            case TYPE_BRAND: {
                BrandHolder brandHolder = (BrandHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
                Cart mCart = (Cart) getItem(position);
                setBrandData(brandHolder, mCart);
            }
            break;

            case TYPE_BLOG: {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
                ChildItem childItem = (ChildItem) getItem(position);
                setData(position, viewHolder, childItem);
            }
            break;
        }

        return convertView;
    }

    private void setData(int position, ViewHolder holder, ChildItem childItem) {
        holder.name.setText(childItem.getName());

        String rulename = childItem.getRulelist();
        if (WFFunc.isNull(rulename)) {
            holder.rule.setText("");
        } else {
            holder.rule.setText(rulename);
        }

        if (WFFunc.isNull(childItem.getTipdesc())) {
            holder.rule_tip.setVisibility(View.GONE);
        } else {
            holder.rule_tip.setVisibility(View.VISIBLE);
            holder.rule_tip.setText(childItem.getTipdesc());
            // A missing tip color, or one that Color.parseColor rejects, falls back to the same
            // grey.
            if (WFFunc.isNull(childItem.getTipcolor())) {
                holder.rule_tip.setTextColor(Color.parseColor("#B3B3B3"));
            } else {
                try {
                    holder.rule_tip.setTextColor(Color.parseColor(childItem.getTipcolor()));
                } catch (Exception e) {
                    holder.rule_tip.setTextColor(Color.parseColor("#B3B3B3"));
                }
            }
        }

        holder.price.setText("￥" + childItem.getRuleprice());
        ImageLoader.getInstance().displayImage(childItem.getImgurl(), holder.avatar, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
        // The listener is removed before setChecked, so binding a recycled row does not fire
        // onCheckedChanged. That callback would send a cart update and rebind the list again.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(childItem.isChecked());
        holder.checkBox.setOnCheckedChangeListener(this);
        // The item is tagged on the checkbox and on each button, so the shared listeners can tell
        // which item a view belongs to.
        holder.checkBox.setTag(childItem);

        holder.reduce.setTag(childItem);
        holder.reduce.setOnClickListener(this);
        holder.add.setTag(childItem);
        holder.add.setOnClickListener(this);
        holder.number.setTag(childItem);
        holder.number.setText(childItem.getBuycount());
        holder.number.setOnClickListener(this);
        holder.view.setTag(childItem);
        holder.view.setOnLongClickListener(this);
    }

    private static class ViewHolder {
        RoundAngleImageView avatar;
        CheckBox checkBox;
        TextView name;
        TextView rule;
        TextView price;
        ImageView reduce;
        ImageView add;
        TextView number;
        View view;
        TextView rule_tip;
    }

    private void findView(View view, ViewHolder holder) {
        holder.view = view.findViewById(R.id.allitem);
        holder.avatar = (RoundAngleImageView) view.findViewById(R.id.avatar);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.rule = (TextView) view.findViewById(R.id.rule);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.reduce = (ImageView) view.findViewById(R.id.reduce);
        holder.add = (ImageView) view.findViewById(R.id.add);
        holder.number = (TextView) view.findViewById(R.id.number);

        holder.rule_tip = (TextView) view.findViewById(R.id.rule_tip);

    }

    /**
     * True when every item is checked. notifyDataSetChanged recomputes it, and each shop header
     * bind copies it onto allCheckbox.
     */
    private boolean checkflag = false;

    private void setBrandData(BrandHolder holder, Cart cart) {
        holder.brand_check.setOnCheckedChangeListener(null);
        holder.brand_check.setChecked(cart.isChecked());
        holder.brand_check.setTag(cart);
        holder.brand_name.setText(cart.getShopname());
        holder.brand_check.setOnCheckedChangeListener(this);

        if (cart.getPromote_price().length() > 0) {
            holder.ll_promote.setVisibility(View.VISIBLE);
            holder.promote_price.setText(cart.getPromote_price());
        } else {
            holder.ll_promote.setVisibility(View.GONE);
        }

        // Detached around setChecked so that syncing from checkflag does not run the select-all
        // branch of onCheckedChanged.
        allCheckbox.setOnCheckedChangeListener(null);
        allCheckbox.setChecked(checkflag);
        allCheckbox.setOnCheckedChangeListener(this);

        // The submit button is wired here, so it only responds after at least one shop header has
        // been bound.
        submit.setOnClickListener(this);
    }


    private static class BrandHolder {
        CheckBox brand_check;
        TextView brand_name;
        LinearLayout ll_promote;
        TextView promote_price;
    }

    private void findBrandView(View view, BrandHolder holder) {
        holder.brand_check = (CheckBox) view.findViewById(R.id.brand_check);
        holder.brand_name = (TextView) view.findViewById(R.id.brand_name);
        holder.ll_promote = (LinearLayout) view.findViewById(R.id.ll_promote);
        holder.promote_price = (TextView) view.findViewById(R.id.promote_price);
    }
    

    @Override
    public void onClick(View v) {
        childItem = (ChildItem) v.getTag();
        switch (v.getId()) {
            case R.id.submit: {
                // Fills selectedCarts and only checks that it is not empty before opening the
                // confirm screen.
                getAllSelected();
                if (selectedCarts.size() < 1) {
                    ((BaseFragmentActivity) mContext).showTextDialog("请选择商品");
                    break;
                }
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                mContext.startActivity(intent);
            }
            break;
            case R.id.reduce: {
                // The item is marked checked before the minimum test, so even a refused decrement
                // leaves it checked. The break inside try leaves the switch, and a count that
                // fails to parse is ignored silently. Example: count "1" becomes 0, which shows
                // the warning and keeps "1".
                childItem.setChecked(true);
                try {
                    String rnum = childItem.getBuycount();
                    Integer rn = Integer.parseInt(rnum);
                    rn--;
                    if (rn < 1) {
                        context.showTextDialog("数量不能小于1");
                        break;
                    }
                    childItem.setBuycount(rn + "");

                    getToalPrice(childItem);
                } catch (Exception e) {
                }

            }
            break;
            case R.id.add: {
                childItem.setChecked(true);
                try {
                    String anum = childItem.getBuycount();
                    Integer an = Integer.parseInt(anum);
                    an++;
                    // A limit of 0 or less means no cap. Example: limit 3 and count 3 give 4,
                    // which is refused with the warning.
                    Integer limit = Integer.parseInt(childItem.getLimitcount());
                    if (an > limit && limit > 0) {
                        context.showTextDialog("此产品限购" + limit + "件");
                        break;
                    }

                    childItem.setBuycount(an + "");

                    getToalPrice(childItem);
                } catch (Exception e) {
                }
            }
            break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Dispatches on which checkbox fired. An item box sets its shop's flag from its sibling
        // items, the global box sets every flag, and a shop box sets all of its items. Every path
        // then refreshes checkflag, sends the checked set and rebinds.
        switch (v.getId()) {
            case R.id.checkbox: {
                ChildItem item = (ChildItem) v.getTag();
                item.setChecked(isChecked);
                if (isItemSelectAll(item.getCart())) {
                    item.getCart().setChecked(true);
                } else {
                    item.getCart().setChecked(false);
                }
                if (isSelectAll()) {
                    checkflag = true;
                } else {
                    checkflag = false;
                }
            }
            break;
            case R.id.allCheckbox: {
                if (isChecked) {
                    checkflag = true;
                    selectAll();
                } else {
                    checkflag = false;
                    deselectAll();
                }
            }
            break;
            case R.id.brand_check: {
                Cart cart = (Cart) v.getTag();
                cart.setChecked(isChecked);
                if (isChecked) {
                    selectItemAll(cart);
                } else {
                    deselectItemAll(cart);
                }
                if (isSelectAll()) {
                    checkflag = true;
                } else {
                    checkflag = false;
                }
            }
            break;
        }

        // The rebind reapplies each row's check state from the model flags set above, so those
        // flags are what the rows show.
        getToalPrice();
        notifyDataSetChanged();
    }

    /**
     * Returns true when there are no carts or no items. It keeps scanning after a miss, which does
     * not change the result.
     */
    private boolean isSelectAll() {
        boolean selectAll = true;
        for (Cart cart : carts) {
            ArrayList<ChildItem> childItems = cart.getChildItems();
            for (ChildItem item : childItems) {
                if (!item.isChecked()) {
                    selectAll = false;
                }
            }
        }
        return selectAll;
    }

    private void selectAll() {
        for (Cart cart : carts) {
            cart.setChecked(true);
            ArrayList<ChildItem> childItems = cart.getChildItems();
            for (ChildItem item : childItems) {
                item.setChecked(true);
            }
        }
    }

    private void deselectAll() {
        for (Cart cart : carts) {
            cart.setChecked(false);
            ArrayList<ChildItem> childItems = cart.getChildItems();
            for (ChildItem item : childItems) {
                item.setChecked(false);
            }
        }
    }

    /**
     * Returns true for a cart with no items.
     */
    private boolean isItemSelectAll(Cart cart) {
        boolean selectAll = true;
        ArrayList<ChildItem> childItems = cart.getChildItems();
        for (ChildItem item : childItems) {
            if (!item.isChecked()) {
                selectAll = false;
            }
        }
        return selectAll;
    }

    private void selectItemAll(Cart cart) {
        ArrayList<ChildItem> childItems = cart.getChildItems();
        for (ChildItem item : childItems) {
            item.setChecked(true);
        }
    }

    private void deselectItemAll(Cart cart) {
        ArrayList<ChildItem> childItems = cart.getChildItems();
        for (ChildItem item : childItems) {
            item.setChecked(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Stores the pressed item for the dialog's confirm button. Returning true consumes the
        // long press.
        childItem = (ChildItem) v.getTag();
        showButtonDialog("您确定要删除此产品吗？");
        return true;
    }

    private void showButtonDialog(String msg) {
        // The dialog is built once and reused; later calls only update its message. A new listener
        // is attached on every show.
        if (buttonDialog == null) {
            buttonDialog = new WFButtonDialog(mContext);
            buttonDialog.setText(msg);
            buttonDialog.setLeftButtonText("取消");
            buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.t_a));
            buttonDialog.setRightButtonText("确定");
        } else {
            buttonDialog.setText(msg);
        }
        buttonDialog.setButtonListener(new ButtonListener());
        buttonDialog.show();
    }

    private class ButtonListener implements WFButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(WFButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(WFButtonDialog dialog) {
            dialog.cancel();
            // Deletes by the id in the shared childItem field as it stands when confirm is
            // pressed.
            BaseNetService.deleteCrat(getNetWorker(),childItem.getId());
        }
    }

    @SuppressLint("InflateParams")
	@Override
    public View getEmptyView(ViewGroup parent) {
        // Sized to the parent's current width and height so the placeholder fills the list. Before
        // layout those are 0.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_cart_empty, null);
        int width = parent.getWidth();
        int height = parent.getHeight();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputed before the rebind so setBrandData pushes the current select-all state to
        // allCheckbox.
        checkflag = isSelectAll();
        super.notifyDataSetChanged();
    }
    
    private void getAllSelected() {
    	// Cleared first so repeated submits do not pile up. Each cart is copied with its shop id,
    	// name and promote price and gets a filtered copy of its item list, leaving the original
    	// lists unchanged. Carts with no checked item are left out.
    	selectedCarts.clear();
        int size = carts.size();
        for (int i = 0; i < size; i++) {
            Cart tempCart = new Cart(carts.get(i).getShop_id(),carts.get(i).getShopname(),carts.get(i).getPromote_price());
            ArrayList<ChildItem> childItems = new ArrayList<ChildItem>();
            childItems.addAll(carts.get(i).getChildItems());
            Iterator<ChildItem> iter = childItems.iterator();
            while (iter.hasNext()) {
                ChildItem childItem = iter.next();
                if (!childItem.isChecked()) {
                    iter.remove();
                }
            }
            if (childItems.size() > 0) {
                tempCart.setChildItems(childItems);
                selectedCarts.add(tempCart);
            }
        }

    }

    // Sends the checked items as comma-separated "shop-item-count" entries to the cart service.
    private void getToalPrice(ChildItem childItem) {
        // Each entry is added with a leading comma, which is cut off at the end. Example: two
        // checked items build ",s-1-2,s-3-1" and send "s-1-2,s-3-1". The clicked item's own count
        // is sent as the last argument, and when nothing is checked no request is made.
        String ids = "";
        for (int i = 0; i < carts.size(); i++) {
            ArrayList<ChildItem> chs = new ArrayList<ChildItem>();
            chs.addAll(carts.get(i).getChildItems());
            int size = chs.size();
            for (int t = 0; t < size; t++) {
                if (chs.get(t).isChecked()) {
                	String id="";
                	// The clicked item's entry is built from the passed object rather than from
                	// the list element.
                	if(chs.get(t).getId() != childItem.getId()){
               		 id = chs.get(t).getShop_id()+"-"+chs.get(t).getId()+"-"+chs.get(t).getBuycount();
               	}else{
               		id = childItem.getShop_id()+"-"+childItem.getId()+"-"+childItem.getBuycount();
               	}
                    ids = ids +","+id;
                }
            }
        }
        if (ids.contains(",")) {
        	ids = ids.substring(1, ids.length());
            BaseNetService.cartSaveoperate(getNetWorker(), ids, childItem.getBuycount());
        }
    }
    /**
     * Builds the same payload as the variant above but sends "0" as the count argument. When
     * nothing is checked, no request is sent and the total label is reset to zero here.
     */
    private void getToalPrice() {
        String ids = "";
        for (int i = 0; i < carts.size(); i++) {
            ArrayList<ChildItem> chs = new ArrayList<ChildItem>();
            chs.addAll(carts.get(i).getChildItems());
            for (int t = 0; t < chs.size(); t++) {
                if (chs.get(t).isChecked()) {
                	 String id = chs.get(t).getShop_id()+"-"+chs.get(t).getId()+"-"+chs.get(t).getBuycount();
                     ids = ids +","+id;
                }
            }
        }
        if (ids.contains(",")) {
            ids = ids.substring(1, ids.length());
           BaseNetService.cartSaveoperate(getNetWorker(), ids, "0");
        } else {
            total_fee.setText("￥0.00");
        }
    }

    public WFNetWorker getNetWorker() {
        return netWorker;
    }
}
