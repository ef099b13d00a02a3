/*
 * Plain holder for three strings, obreb, nazwa and teryt, each with an unchecked getter and
 * setter; all start as null.
 */
package pl.lanralor.parcel.objects;

public class Obreb {
    private String obreb;
    private String nazwa;
    private String teryt;

    public String getObreb() {
        return obreb;
    }

    public void setObreb(String obreb) {
        this.obreb = obreb;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    public String getTeryt() {
        return teryt;
    }

    public void setTeryt(String teryt) {
        this.teryt = teryt;
    }
}
