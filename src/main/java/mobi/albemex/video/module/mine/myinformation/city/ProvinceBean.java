/*
 * Serializable province with its name and the list of its cities.
 */
package mobi.albemex.video.module.mine.myinformation.city;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable {

    public String name;
    public List<CityBean> cities;
}
