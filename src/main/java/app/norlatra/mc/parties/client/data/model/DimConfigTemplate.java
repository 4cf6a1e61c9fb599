package app.norlatra.mc.parties.client.data.model;

/**
 * One dimension entry of the dimension JSON files, as Gson reads and writes it: a display name, a
 * colour as "#AARRGGBB" text and an item id for the icon.
 */
public class DimConfigTemplate {
    public String name;
    public String color;
    public String icon;

    public DimConfigTemplate(String name, String color, String icon) {
        this.name = name;
        this.color = color;
        this.icon = icon;
    }
}
