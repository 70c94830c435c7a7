package com.prinovik.base.data.local;

import androidx.room.RoomDatabase;

import app.loyalty.data.LoyaltyDao;
import app.products.query.ProductDao;
import app.routes2.RouteStore;
import app.ticketing.data.ActivityDao;
import app.stops.data.StopDao;
import app.subscription.data.SubscriptionDao;
import app.transfer.data.TransferSyncDao;
import app.wallet3.WalletInfoDao;

import rentera.dao.CaptierDao;
import rentera.dao.FaresetDao;
import rentera.dao.ThresholdDao;
import trips.RecentTripDao;

/**
 * The app's Room database (tables: wallet items, products, routes, stops, subscriptions, fare caps,
 * offline events and transfers, loyalty, recent trips). AppDatabase_Impl is its generated form,
 * written out by hand; Room finds it by name.
 */
public abstract class AppDatabase extends RoomDatabase {
    /** File name of the database. */
    public static final String NAME = "zentalio_db";

    /** Schema version of AppDatabase_Impl. */
    public static final int VERSION = 11;

    public abstract CaptierDao captierDao();

    public abstract FaresetDao faresetDao();

    public abstract ThresholdDao thresholdDao();

    public abstract SubscriptionDao subscriptionDao();

    public abstract WalletInfoDao walletInfoDao();

    /** The walletInfo DAO, under the name the wallet screens use. */
    public WalletInfoDao walletDao() {
        return walletInfoDao();
    }

    /** The walletInfo DAO, under the name the ticket screens use. */
    public WalletInfoDao ticketDao() {
        return walletInfoDao();
    }

    public abstract StopDao stopDao();

    public abstract LoyaltyDao loyaltyDao();

    public abstract TransferSyncDao transferSyncDao();

    public abstract ActivityDao activityDao();

    private volatile ProductDao productDao;

    private volatile RouteStore routeStore;

    private volatile RecentTripDao recentTripDao;

    /** The DAO of the products table. */
    public ProductDao productDao() {
        if (productDao == null) {
            synchronized (this) {
                if (productDao == null) {
                    productDao = new ProductDao(this);
                }
            }
        }
        return productDao;
    }

    /** The DAO of the routes table (RouteTable). */
    public RouteStore routeDao() {
        if (routeStore == null) {
            synchronized (this) {
                if (routeStore == null) {
                    routeStore = new RouteStore(this);
                }
            }
        }
        return routeStore;
    }

    /** The DAO of the recent_trips table (the planned trips the user opened). */
    public RecentTripDao recentAddressDao() {
        if (recentTripDao == null) {
            synchronized (this) {
                if (recentTripDao == null) {
                    recentTripDao = new RecentTripDao(this);
                }
            }
        }
        return recentTripDao;
    }

    /** The recent_trips DAO, under the name the itinerary screen uses. */
    public RecentTripDao itineraryDao() {
        return recentAddressDao();
    }
}
