/*
 * Serializable holder for one city's name, listed under a province.
 */
package mobi.albemex.video.module.mine.myinformation.city;

import java.io.Serializable;

public class CityBean implements Serializable{

    public String name;
}
