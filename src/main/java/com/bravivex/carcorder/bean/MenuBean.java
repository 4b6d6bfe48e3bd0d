/*
 * Models a menu list in which each Menu has a Cmd number, a Name and a MenuList of entries pairing
 * an Id string with an Index. Menu also carries its own lowercase index, which starts at 0 and is
 * separate from the Index inside each MenuList entry.
 */
package com.bravivex.carcorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable itself, unlike its nested Menu and MenuList classes.
 */
public class MenuBean  {

    /**
     * Menu : [{"Cmd":1,"Name":"前后双录","MenuList":[{"Id":"Video1","Index":1},{"Id":"Video2","Index":2}]},{"Cmd":2,"Name":"单录前","MenuList":[{"Id":"Video1","Index":1}]},{"Cmd":3,"Name":"单录后","MenuList":[{"Id":"Video2","Index":2}]}]
     */

    private List<Menu> Menu;

    public List<Menu> getMenu() {
        return Menu;
    }

    public void setMenu(List<Menu> Menu) {
        this.Menu = Menu;
    }

    public static class Menu implements Serializable {

        /**
         * Cmd : 1
         * Name : 前后双录
         * MenuList : [{"Id":"Video1","Index":1},{"Id":"Video2","Index":2}]
         */

        private int Cmd;
        private String Name;
        /**
         * Separate from Cmd and from MenuList.Index; it stays 0 until setIndex changes it.
         */
        private int index = 0;
        private List<MenuList> MenuList;

        public int getCmd() {
            return Cmd;
        }

        public int getIndex() {
            return index;
        }

        public List<MenuList> getMenuList() {
            return MenuList;
        }

        public String getName() {
            return Name;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setMenuList(List<MenuList> MenuList) {
            this.MenuList = MenuList;
        }

        public void setName(String Name) {
            this.Name = Name;
        }


    }
    public static class MenuList implements Serializable {


        /**
         * Id : Video1
         * Index : 1
         */

        private String Id;
        private int Index;

        public String getId() {
            return Id;
        }

        public int getIndex() {
            return Index;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setIndex(int Index) {
            this.Index = Index;
        }
    }
}
