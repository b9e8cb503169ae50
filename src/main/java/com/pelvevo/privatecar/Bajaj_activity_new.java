package com.pelvevo.privatecar;

/**
 * Add-on screen for company 3 (Bajaj). Private_car_main_activity starts it with the same extras
 * as Reliance_activity_new (plus NoOfSeats, which is not read), and it works exactly like that
 * screen: same layout, same add-on requests (sent with CompanyName "3"), same share and mail
 * texts.
 */
public class Bajaj_activity_new extends Reliance_activity_new {
}
