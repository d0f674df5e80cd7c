/*
 * Extends WFResponse, whose constructor first reads success, msg and error_code, and then reads
 * the list held under "infor". If "infor" is an array, each element goes through the subclass's
 * parseJson. If it is an object, totalCount is read and the elements of "listItems" and then
 * "shop_list" are parsed and appended to the same list, in that order. A JSONException stops the
 * parsing, but items already added stay in the list.
 */
package whb.framework.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

/**
 * 列表抽象类 响应 { success : "true", //是否成功 msg : "相应的信息" error_code : "0" //错误代码
 * infor:"{totalCount:2,listItems:[{name:"1",id:1},{name:"2",id:2}]}" }
 */
public abstract class WFResponseList<T> extends WFResponse
{
    /**
     * Field initializers run after super() and before the rest of the constructor, so the list
     * exists before parseJson results are added.
     */
    private ArrayList<T> objects = new ArrayList<T>();
    /**
     * Stays 0 when "infor" is an array or has no usable totalCount.
     */
    private int totalCount;

    public WFResponseList(JSONObject jsonObject)
    {
        super(jsonObject);
        try
        {
            // Parsing is skipped when the object is null, when "infor" is missing or JSON null, or
            // when WFFunc.isEmpty reports its string form empty.
            if (!(jsonObject == null || jsonObject.isNull("infor") || WFFunc.isEmpty(jsonObject.getString("infor"))))
            {
                Object obj = jsonObject.get("infor");

                if (obj instanceof JSONArray)
                {
                    JSONArray jsonList = (JSONArray) obj;
                    for (int i = 0, size = jsonList.length(); i < size; i++)
                    {
                        objects.add(parseJson(jsonList.getJSONObject(i)));
                    }
                }
                else
                {

                    // For {"totalCount":2,"listItems":[a,b],"shop_list":[c]} the list becomes
                    // [a,b,c] and totalCount becomes 2; totalCount is not checked against the list
                    // size.
                    JSONObject jsoninfor = jsonObject.getJSONObject("infor");
                    JSONArray jsonList;
                    if (!(jsoninfor.isNull("totalCount") || WFFunc.isEmpty(jsoninfor.getString("totalCount"))))
                    {
                        this.totalCount = WFFunc.getIntByJson(jsoninfor, "totalCount");

                    }

                    if (!(jsoninfor.isNull("listItems") || WFFunc.isEmpty(jsoninfor.getString("listItems"))))
                    {
                        jsonList = jsoninfor.getJSONArray("listItems");
                        for (int i = 0, size = jsonList.length(); i < size; i++)
                        {
                            objects.add(parseJson(jsonList.getJSONObject(i)));
                        }
                    }

                    if (!(jsoninfor.isNull("shop_list") || WFFunc.isEmpty(jsoninfor.getString("shop_list"))))
                    {
                        jsonList = jsoninfor.getJSONArray("shop_list");
                        for (int i = 0, size = jsonList.length(); i < size; i++)
                        {
                            objects.add(parseJson(jsonList.getJSONObject(i)));
                        }
                    }

                }

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    public ArrayList<T> getObjects()
    {
        return objects;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Called from the constructor before the subclass constructor body runs, so subclass fields
     * set there are not yet available.
     */
    public abstract T parseJson(JSONObject json);
}
