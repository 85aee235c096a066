/*
 * Read-only view of a fixed record of values. The interface declares only getters, each returning
 * a long, a String or a boolean, and leaves how the values are obtained to implementors.
 */
package okhttp3;

public interface StatisticsSource {

    /**
     * Prefixes mark the type: Value and Slot getters return long, Text and Label getters return
     * String, and Flag getters return boolean.
     */
    long getValueA();

    long getValueB();

    long getValueC();

    long getValueD();

    String getTextE();

    long getValueF();

    long getValueG();

    boolean isFlagH();

    long getValueI();

    long getValueJ();
    String getTextK();
    String getTextL();

    String getTextM();

    long getValueN();
    long getValueO();

    boolean isFlagP();

    /**
     * The Slot and Label group continues to the end of the interface, including the Zz-suffixed
     * long getters.
     */
    long getSlotA();

    long getSlotB();

    String getLabelC();

    String getLabelD();

    long getSlotE();

    String getLabelF();

    long getSlotG();

    long getSlotH();

    long getSlotI();

    String getLabelJ();

    long getSlotK();

    String getLabelL();

    long getSlotM();

    long getSlotN();

    long getSlotO();

    long getSlotP();

    String getLabelQ();

    long getSlotR();

    long getSlotS();

    long getSlotT();

    String getLabelU();

    long getSlotV();

    long getSlotW();

    long getSlotX();
    long getSlotY();

    String getLabelZ();

    long getSlotZza();

    long getSlotZzaa();

    long getSlotZzb();

    long getSlotZzc();
    long getSlotZzd();
    long getSlotZze();

    long getSlotZzf();

    long getSlotZzg();

    long getSlotZzh();

    long getSlotZzi();

    long getSlotZzj();

    long getSlotZzk();

    long getSlotZzl();

    long getSlotZzm();

    long getSlotZzn();

    long getSlotZzo();

    long getSlotZzp();

    long getSlotZzq();

    long getSlotZzr();

    long getSlotZzs();

    long getSlotZzt();

    long getSlotZzu();

    long getSlotZzv();
    long getSlotZzx();
    long getSlotZzz();
}
