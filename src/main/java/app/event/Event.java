/*
 * Pairs a payload with an integer code so that one bus can carry many kinds of message. EventBus
 * publishes instances of this class. Each subscriber's builder keeps only the events whose what
 * equals its code, then hands obj to the handler.
 */
package app.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Event<T> {

  /**
   * Each constant's value equals its number suffix, and some numbers between 1 and 88 have no
   * constant. A new code must take an unused value, because two events sharing a value reach each
   * other's subscribers.
   */
  public static final int EVENT_38 = 38;
  public static final int EVENT_39 = 39;
  public static final int EVENT_40 = 40;
  public static final int EVENT_41 = 41;
  public static final int EVENT_42 = 42;
  public static final int EVENT_43 = 43;
  public static final int EVENT_44 = 44;
  public static final int EVENT_45 = 45;
  public static final int EVENT_46 = 46;
  public static final int EVENT_47 = 47;
  public static final int EVENT_48 = 48;
  public static final int EVENT_49 = 49;
  public static final int EVENT_50 = 50;
  public static final int EVENT_51 = 51;
  public static final int EVENT_52 = 52;
  public static final int EVENT_53 = 53;
  public static final int EVENT_54 = 54;
  public static final int EVENT_55 = 55;
  public static final int EVENT_56 = 56;
  public static final int EVENT_57 = 57;
  public static final int EVENT_58 = 58;
  public static final int EVENT_59 = 59;
  public static final int EVENT_60 = 60;
  public static final int EVENT_61 = 61;
  public static final int EVENT_62 = 62;
  public static final int EVENT_63 = 63;
  public static final int EVENT_64 = 64;
  public static final int EVENT_65 = 65;


  public static final int EVENT_1 = 1;

  public static final int EVENT_66 = 66;
  public static final int EVENT_2 = 2;

  public static final int EVENT_67= 67;

  public static final int EVENT_4 = 4;

  public static final int EVENT_68 = 68;

  public static final int EVENT_5 = 5;

  public static final int EVENT_69 = 69;

  public static final int EVENT_10 = 10;

  public static final int EVENT_70 = 70;
  public static final int EVENT_11 = 11;
  public static final int EVENT_71 = 71;
  public static final int EVENT_15 = 15;
  public static final int EVENT_72 = 72;
  public static final int EVENT_17 = 17;
  public static final int EVENT_73 = 73;
  public static final int EVENT_20 = 20;
  public static final int EVENT_74 = 74;
  public static final int EVENT_21 = 21;
  public static final int EVENT_75 = 75;
  public static final int EVENT_22 = 22;
  public static final int EVENT_76 = 76;
  public static final int EVENT_24 = 24;
  public static final int EVENT_77 = 77;
  public static final int EVENT_25 = 25;
  public static final int EVENT_78 = 78;
  public static final int EVENT_26 = 26;
  public static final int EVENT_79 = 79;
  public static final int EVENT_27 = 27;
  public static final int EVENT_80 = 80;
  public static final int EVENT_28 = 28;
  public static final int EVENT_81 = 81;
  public static final int EVENT_29 = 29;
  public static final int EVENT_82 = 82;
  public static final int EVENT_30 = 30;
  public static final int EVENT_83 = 83;
  public static final int EVENT_31 = 31;
  public static final int EVENT_84 = 84;
  public static final int EVENT_32 = 32;
  public static final int EVENT_85 = 85;
  public static final int EVENT_33 = 33;
  public static final int EVENT_86 = 86;
  public static final int EVENT_35 = 35;
  public static final int EVENT_87 = 87;
  public static final int EVENT_36 = 36;
  public static final int EVENT_88 = 88;
  public static final int EVENT_37 = 37;
  /**
   * Payload handed to subscribers. post takes a plain Object, so receivers get the payload as
   * Object whatever T was.
   */
  public T obj;
  /**
   * Event code, compared with == against a subscriber's code; any int is accepted, including
   * values that have no constant.
   */
  public int what;

  public Event(int what,T t) {
    this.what = what;
    this.obj = t;
  }

  public T getObj() {
    return obj;
  }

  /**
   * Marks int parameters as event codes for readers and tools only. With SOURCE retention it is
   * dropped at compile time, and nothing checks a value against the constants above.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface EventCode {
  }

}
